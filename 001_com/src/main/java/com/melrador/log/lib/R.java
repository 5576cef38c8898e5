package com.melrador.log.lib;

public final class R {

    private R() {

    }

    public final static class string {

        public static final int app_name = 0x7f10005d;

        private string() {

        }
    }
}
