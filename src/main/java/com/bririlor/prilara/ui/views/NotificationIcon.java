package com.bririlor.prilara.ui.views;

/**
 * A tab page that shows a notification badge and can refresh it from the stored state.
 */
public interface NotificationIcon {

    void updateNotification();

}
