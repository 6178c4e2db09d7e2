package com.obtafen.privacyagreement;

public final class R {

    private R() {

    }

    public static final class string {

        public static final int privacy_policy_eu_html_name = 2131755397;
        public static final int privacy_policy_us_html_name = 2131755398;
        public static final int user_policy_us_html_name = 2131755559;

        private string() {

        }
    }

}
