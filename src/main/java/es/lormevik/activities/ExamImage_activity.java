package es.lormevik.activities;

import android.os.Bundle;
import android.widget.ImageView;

import com.firmeapp.R;

/**
 * Shows a question's image full size: the drawable named by the "imagen_name" extra.
 */
public class ExamImage_activity extends BaseActivity {

    @Override
    protected boolean hasBackNavigation() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        String imageName = getIntent().getStringExtra("imagen_name");
        int drawableId = getResources().getIdentifier(imageName, "drawable", getPackageName());
        if (drawableId != 0) ((ImageView) findViewById(R.id.image_full)).setImageResource(drawableId);
    }
}
