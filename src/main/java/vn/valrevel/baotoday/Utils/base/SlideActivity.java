package vn.valrevel.baotoday.Utils.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the article screen. Its callers use only what AppCompatActivity gives (the support
 * toolbar, the lifecycle), so it adds nothing of its own.
 */
public class SlideActivity extends AppCompatActivity {
}
