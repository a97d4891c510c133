/*
 * Gathers the strings the app shares: server endpoints built on Application.MAIN_URL, keys of the
 * server's JSON, intent extras, and the database and table names. A few fields are not final and
 * serve as process-wide shared state.
 */
package com.normelor.emmawatson.classes;

public class Constant {

    public static final String CATE_ID = "12";

    // server addresses, on Application.MAIN_URL
    public static final String GET_ALL_FRAME_ORIGINAL = "get_all_wallpapers/" + CATE_ID;
    /**
     * These endpoints are built once, when Constant is first loaded, so Application.onCreate must
     * have set MAIN_URL by then; otherwise Java concatenation makes them start with "null".
     */
    public static String GET_ALL_FRAME = Application.MAIN_URL + GET_ALL_FRAME_ORIGINAL;
    public static final String GET_ALL_PRODUCT = Application.MAIN_URL + "get_all_product";
    public static final String SET_DEVICE_ID = Application.MAIN_URL + "set_device";

    // keys of the server's JSON
    public static final String W_ID = "w_id";
    public static final String LIKE = "like";
    public static final String VIEW = "view";
    public static final String IMAGE = "image";
    public static final String DOWNLOAD = "download";
    public static final String APP_ID = "cate_id";
    public static final String APP_NAME = "cate_name";
    public static final String APP_URL = "cate_image";
    public static final String PRODUCT_APP_NAME = "app_name";
    public static final String PRODUCT_APP_URL = "app_url";
    public static final String PRODUCT_APP_IMG = "app_image";

    // extras of FullScreenImageActivity
    public static final String POSITION_KEY = "position";
    public static final String ARRAY_OF_IMAGES_KEY = "array_of_images";
    public static final String FESTIVAL_NAME_KEY = "festival_name";
    /**
     * Being static and not final, these values are shared by every screen and last only as long as
     * the process.
     */
    public static int POSITION_VALUE = 0;
    public static String FESTIVAL_NAME_VALUE = "";
    public static String LAST_SELECTED_APP = "";

    public static final String DATABASE_NAME = "emmawatson.db";
    public static final String TABLE_NAME = "Favourite";
}
