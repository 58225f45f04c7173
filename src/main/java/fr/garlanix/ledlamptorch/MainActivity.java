/*
 * Drives a one-button torch screen. At creation it looks up the views, loads a banner ad and
 * toggles the flash once, so the light comes on at launch. Each finger lift on the power button
 * calls Flash(), which toggles the light through Torch and repaints the button, background and
 * filtre overlay from the returned state. onDestroy hands the camera back.
 */
package fr.garlanix.ledlamptorch;

import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MainActivity extends AppCompatActivity {

    Torch mTorch;
    /**
     * Mirrors the state Torch reported on the last successful toggle; it stays unchanged when the
     * camera can't be acquired, so the UI keeps showing the previous state.
     */
    boolean isFlashOn = false;
    FrameLayout filtre;
    ImageView buttonPower, backgroundPower;
    Vibrator vibrator;
    AdRequest adRequest;
    AdView mAdViewinf;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Init();
        ButtonPower();
        Flash();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        mTorch.releaseCamera();
    }

    //    appel Oncreate
    private void Init()
    {
        mTorch = new Torch();
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        filtre = findViewById(R.id.filtre);
        buttonPower = findViewById(R.id.button_power);
        backgroundPower = findViewById(R.id.button_background);
        adRequest = new AdRequest.Builder().build();
        mAdViewinf = findViewById(R.id.adViewInf);
        mAdViewinf.loadAd(new AdRequest.Builder().build());
    }

//    appel Oncreate
    private void ButtonPower()
    {
        buttonPower.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touch-down only swaps in the pressed image that matches the current state;
                // returning true here lets the view receive the ACTION_UP, where the real toggle
                // happens. Any other action returns false.
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        if(!isFlashOn)
                        buttonPower.setImageResource(R.drawable.button_on_press);
                        else
                        buttonPower.setImageResource(R.drawable.button_off_press);
                        return true;
                    case MotionEvent.ACTION_UP:
                        Flash();
                        return true;
                }
                return false;
            }
        });

    }
    
    //    appel Oncreate
    public void Flash()
    {
        if(mTorch.acquireCamera()) // check camera
        {
            // StartFlash only posts the strobe step and returns the state that step will apply, so
            // isFlashOn is already correct here even though the light changes a moment later on
            // the main thread.
            isFlashOn = mTorch.StartFlash(); // apply camera
        }else{
            Toast.makeText(getApplicationContext(), "your cam is busy, certainly by another app.", Toast.LENGTH_LONG).show(); // camera busy
        }

        // Off shows the turn-on artwork and hides filtre; on shows the turn-off artwork and shows
        // filtre.
        if(!isFlashOn) // si flash éteint
        {
            buttonPower.setImageResource(R.drawable.button_on_not_press); // apparence bouton allumer
            backgroundPower.setImageResource(R.drawable.button_background_on); // apparence background allumer
            filtre.setVisibility(View.INVISIBLE);
        }else{ // si flash allumer
            buttonPower.setImageResource(R.drawable.button_off_not_press); // apparence bouton eteint
            backgroundPower.setImageResource(R.drawable.button_background_off);  // apparence background eteint
            filtre.setVisibility(View.VISIBLE);
        }
        try{
            vibrator.vibrate(50);
        }catch (Exception e){}
    }
}
