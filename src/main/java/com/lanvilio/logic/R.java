package com.lanvilio.logic;

public final class R
{

    public R()
    {
    }

    public static final class string
    {

        public static final int tk_app_name = 0x7f0f0091;

        public string()
        {
        }
    }


}
