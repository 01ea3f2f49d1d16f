package ad.activity;

import android.app.Activity;

/**
 * 主界面,欢迎页结束后打开
 */
public class AppListActivity extends Activity {
}
