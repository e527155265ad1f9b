package com.vallavan.lib.leto.api.constant;

/** What a landing page shows (LandingPageView.show). */
public class Constant {
    public static final int yk_type_url = 1;
    public static final int yk_type_html = 2;
    public static final int yk_type_image = 3;
}
