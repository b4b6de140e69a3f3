package com.dordero.messengerchat.fakeac;

import android.support.design.widget.TabLayout;

import com.dordero.messengerchat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ZhuActivityTest {

    @Test
    public void startShowsTheThreeTabsWithChatsSelected() {
        ZhuActivity activity = Robolectric.setupActivity(ZhuActivity.class);
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tl_title);
        assertEquals(3, tabs.getTabCount());
        assertEquals("CHATS", tabs.getTabAt(0).getText());
        assertEquals("STATUS", tabs.getTabAt(1).getText());
        assertEquals("CALLS", tabs.getTabAt(2).getText());
        assertEquals(0, tabs.getSelectedTabPosition());
    }
}
