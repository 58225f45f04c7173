package fr.garlanix.ledlamptorch;

import android.hardware.Camera;
import android.os.Handler;

public class Torch {

    private Camera myCamera = null;
    /**
     * The no-argument Handler posts to the looper of the creating thread, here the main thread.
     */
    private Handler mHandler = new Handler();
    /**
     * True means the next run of mStrober turns the torch on.
     */
    private boolean mStateOn = true;

    /**
     * Each run flips the torch once and inverts mStateOn; it is not rescheduled, so one post gives
     * one toggle.
     */
    private final Runnable mStrober = new Runnable() // strober for flash
    {
        public void run()
        {

            if ( mStateOn )
            {
                toggleTorch( myCamera, true ); // on flash
                mStateOn = false;
            }else{
                toggleTorch( myCamera, false ); // off flash
                mStateOn = true;
            }
        }
    };

    public boolean acquireCamera() // methodes for check if camera is accesible
    {
        // The camera is opened only once; later calls reuse it.
        if ( myCamera == null )
        {
            // If Camera.open throws, myCamera stays null and false is returned; if only
            // startPreview fails, the camera still counts as acquired.
            try{
                myCamera = Camera.open();
                myCamera.startPreview();
            }catch ( Exception e ){} // try_catch for crash
        }
        return myCamera != null;
    }

    public void releaseCamera() // methodes for turn off camera
    {
        try{
            myCamera.release();
            myCamera.stopPreview();
        }catch ( Exception e ){} // try_catch for crash
    }

    public void toggleTorch( Camera camera, boolean onIfTrue )
    {
        if ( onIfTrue )
        {
            setFlashMode( camera,Camera.Parameters.FLASH_MODE_TORCH ); // Set flash on
        }else{
            setFlashMode( camera,Camera.Parameters.FLASH_MODE_OFF ); // Set flash off
        }
    }

    private void setFlashMode( Camera camera, String mode ) // turn the flash on/off through the camera parameters
    {
        // Parameters are read, changed and written back whole, so other camera settings keep their
        // values.
        try{
            Camera.Parameters params = camera.getParameters();
            params.setFlashMode( mode );
            camera.setParameters( params );
        }catch ( Exception e ){} // try_catch for crash
    }

    public boolean StartFlash() // start flash
    {
        // The runnable runs later, so this returns mStateOn before the toggle.
        mHandler.post(mStrober);
        return mStateOn;
    }
}
