package app.attendance;

import android.net.Uri;
import android.widget.ImageView;

import com.welrenix.myclass.R;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

public class LogoActivity extends AppCompatActivity {

    public ImageView profilePhoto, academyLogo;

    /**
     * Call this after the layout with these ids is set, or findViewById returns null.
     */
    public void loadLogos() {
        profilePhoto = (ImageView) findViewById(R.id.ivProfilePhoto);
        academyLogo = (ImageView) findViewById(R.id.ivAcademyLogo);

        File sa = new File(this.getApplicationContext().getFilesDir().getPath()+"AcademyLogo.png");
        File sp = new File(this.getApplicationContext().getFilesDir().getPath()+"ProfilePhoto.png");

        Uri uri;
        // If a file is missing, that image view keeps whatever image it already has.
        if (sa.exists()){
            uri = Uri.fromFile(sa);
            academyLogo.setImageURI(uri);
        }

        if (sp.exists()) {
            uri =  Uri.fromFile(sp);
            profilePhoto.setImageURI(uri);
        }

        ImageView ivMenu = (ImageView) findViewById(R.id.ivMenu);
        ivMenu.setOnClickListener(new MenuOpenListener(this, ivMenu));
    }
}
