/*
 * Does process-wide setup when the app starts: it runs an initializer, stores the application in
 * the static instance field and sets Calligraphy's default font and font attribute. instance is
 * assigned only after the initializer returns. getApplicationContext just defers to the
 * superclass.
 */
package norrovan.pki.ParhamKish.others;

import android.content.Context;

import norrovan.pki.ParhamKish.R;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class MyApplication extends androidx.multidex.MultiDexApplication {
    public static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        co.brimevio.plus.BrimevioInitializer.start(this);
        instance = this;
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/iran_sans_fa.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
    }

    @Override
    public Context getApplicationContext() {
        return super.getApplicationContext();
    }
}
