/*
 * Starts SplashActivity once and checks that this start registered the SDK's app, session,
 * notification and datalytics components in ServiceLocator.
 */
package norrovan.pki.ParhamKish;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.robolectric.Robolectric;

import co.brimevio.plus.analytics.di.SessionComponent;
import co.brimevio.plus.component.AppComponent;
import co.brimevio.plus.datalytics.component.DatalyticsInjector;
import co.brimevio.plus.internal.ServiceLocator;
import co.brimevio.plus.notification.dagger.NotificationInjector;
import norrovan.pki.ParhamKish.activity.SplashActivity;

public class SdkStartTest extends ClubTest {

    @Test
    public void appStartBuildsAndRegistersTheSdkComponents() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The app component is checked through its task manager, so it must also have built that.
        assertNotNull(ServiceLocator.INSTANCE.getComponent(AppComponent.class).taskManager());
        assertNotNull(ServiceLocator.INSTANCE.getComponent(SessionComponent.class));
        assertNotNull(ServiceLocator.INSTANCE.getComponent(NotificationInjector.class));
        assertNotNull(ServiceLocator.INSTANCE.getComponent(DatalyticsInjector.class));
    }
}
