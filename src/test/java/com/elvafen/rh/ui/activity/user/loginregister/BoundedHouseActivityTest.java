package com.elvafen.rh.ui.activity.user.loginregister;

import static com.elvafen.rh.ui.activity.register.LoginFlow.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ui.activity.MainActivity;
import com.elvafen.rh.ui.activity.user.SelectCityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class BoundedHouseActivityTest {

    @Test
    public void skipGoesToTheMainScreenAndBindToTheCityChoice() {
        BoundedHouseActivity skip = Robolectric.buildActivity(BoundedHouseActivity.class).setup().get();
        click(skip, R.id.bound_house_jump);
        assertEquals(MainActivity.class.getName(), shadowOf(skip).getNextStartedActivity().getComponent().getClassName());
        assertTrue(skip.isFinishing());

        BoundedHouseActivity bind = Robolectric.buildActivity(BoundedHouseActivity.class).setup().get();
        click(bind, R.id.to_bind_activity);
        assertEquals(SelectCityActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
    }
}
