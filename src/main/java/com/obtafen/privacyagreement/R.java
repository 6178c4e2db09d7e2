package com.obtafen.privacyagreement;

public final class R {

    private R() {

    }

    public static final class string {

        public static final int privacy_policy_eu_html_name = com.torbedex.obtafen.R.string.privacy_policy_eu_html_name;
        public static final int privacy_policy_us_html_name = com.torbedex.obtafen.R.string.privacy_policy_us_html_name;
        public static final int user_policy_us_html_name = com.torbedex.obtafen.R.string.user_policy_us_html_name;

        private string() {

        }
    }

}
