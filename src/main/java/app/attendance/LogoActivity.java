/*
 * Base activity that shows the stored profile photo and academy logo, when those files exist, and
 * makes the menu icon open the menu.
 */
package app.attendance;

import android.net.Uri;
import android.widget.ImageView;

import com.welrenix.myclass.R;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

public class LogoActivity extends AppCompatActivity {

    public ImageView profilePhoto, academyLogo;

    /**
     * Call only after setting a content view that contains these ids; otherwise findViewById
     * returns null and the calls below throw.
     */
    public void loadLogos() {
        profilePhoto = findViewById(R.id.ivProfilePhoto);
        academyLogo = findViewById(R.id.ivAcademyLogo);

        File logoFile = new File(this.getApplicationContext().getFilesDir().getPath()+"AcademyLogo.png");
        File photoFile = new File(this.getApplicationContext().getFilesDir().getPath()+"ProfilePhoto.png");

        Uri uri;
        // A missing file leaves that view's existing image untouched.
        if (logoFile.exists()){
            uri = Uri.fromFile(logoFile);
            academyLogo.setImageURI(uri);
        }

        if (photoFile.exists()) {
            uri =  Uri.fromFile(photoFile);
            profilePhoto.setImageURI(uri);
        }

        ImageView ivMenu = findViewById(R.id.ivMenu);
        ivMenu.setOnClickListener(new MenuOpenListener(this, ivMenu));
    }
}
