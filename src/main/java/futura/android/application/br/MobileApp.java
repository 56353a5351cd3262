/*
 * Keeps the running Application in a static field set in onCreate, so code without a Context, such
 * as PagamentoInteractor, can reach resources; before onCreate getInstance returns null.
 */
package futura.android.application.br;

import android.app.Application;

import br.com.futura.genericmodel.R;

public class MobileApp extends Application {
    private static MobileApp instance;

    public static MobileApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /** The theme the dialogs inflate their layouts with. */
    public int getThemes() {
        return R.style.AppTheme;
    }
}
