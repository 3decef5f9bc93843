/*
 * Event types for the app: a refresh signal with no payload and a quit signal that carries one
 * boolean flag.
 */
package com.daldetix.jisudai.event;

public abstract class Event {

    public static class RefreshEvent extends Event {

    }

    public static class QuitEvent extends Event {

        private boolean isQuit;
        public QuitEvent(boolean isQuit) {
            this.isQuit = isQuit;
        }

        public boolean isQuit()
        {
            return isQuit;
        }

    }
}
