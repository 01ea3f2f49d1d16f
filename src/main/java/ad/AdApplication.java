/*
 * Loads the app configuration once, when the application process starts.
 */
package ad;

import android.app.Application;

public class AdApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Config.init(this);
    }
}
