package cn.cyredex.retail.imageloader;

public final class R {
    private R(){}

    public static final class id{
        //占位图
        public final static int image_place_holder = 2131296502;
        //错误占位图
        public final static int image_error_holder = 2131296501;

        private  id() {}
    }
}
