// Stand-in for the image editor screen com.image.doodle.IMGEditActivity (an image doodle/crop
// library that is not served on Maven Central). Editing is not available here: the screen closes at
// once with RESULT_CANCELED, so callers see the edit as abandoned.
package com.image.doodle;

import android.app.Activity;
import android.os.Bundle;

public class IMGEditActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
