package com.prisalin.ydbox.host;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;

import standin.GatewayServer;

/**
 * The phone's cameras, for tests with {@code @Config(shadows = FaceCamera.class)}: the preview frames and pictures
 * held in front of them, the user's face before the face recognizer, and the selfie on file at the face service.
 */
@Implements(Camera.class)
public class FaceCamera extends ShadowCamera {
    /** The camera whose preview started last. */
    public static FaceCamera current;
    /** What a picture taken shows (JPEG). */
    public static byte[] picture;

    @Implementation
    protected void startPreview() {
        super.startPreview();
        current = this;
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        jpeg.onPictureTaken(picture, null);
    }

    /**
     * The system creating the activity's surfaces (SurfaceView callbacks, as on a device) on a phone with a back camera
     * (0) and a front one (1): the camera the activity opens for them starts its preview.
     */
    public static void surfaces(Activity activity) {
        Camera.CameraInfo back = new Camera.CameraInfo(), front = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        create(activity.getWindow().getDecorView());
    }

    private static void create(View view) {
        if (view instanceof SurfaceView) {
            ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadows.shadowOf((SurfaceView) view)).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) callback.surfaceCreated(holder);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) create(((ViewGroup) view).getChildAt(i));
    }

    /**
     * The user before the face recognizer's front camera, one frame a step of the host: looking ahead, turning the head
     * to one side, ahead again; stops as soon as the recognizer leaves the front.
     */
    public static void showFace(AppHost host, Activity detector) {
        surfaces(detector);
        assertNotNull(current);
        byte[] ahead = frame(true, false), turned = frame(true, true);
        for (int i = 0; i < 60 && host.front() == detector; i++) {
            current.invokePreviewCallback(i < 30 || i >= 45 ? ahead : turned);
            host.run(Duration.ZERO);
        }
    }

    /**
     * A front-camera frame (NV21, 640x480), dark; with a face, a bright block. Turned, most of the face's brightness sits
     * at one end of its span along the frame's rows, which the recognizer reads as a turn of the head.
     */
    public static byte[] frame(boolean face, boolean turned) {
        int w = 640, h = 480;
        byte[] nv21 = new byte[w * h * 3 / 2];
        Arrays.fill(nv21, 0, w * h, (byte) 16);
        Arrays.fill(nv21, w * h, nv21.length, (byte) 128);
        for (int y = 140; face && y < 340; y++) {
            for (int x = 200; x < 400; x++) {
                if (!turned || x < 210 || y < 200) nv21[y * w + x] = (byte) 200;
            }
        }
        return nv21;
    }

    /** A photo (JPEG): a face-like dark oval on a light, striped ground, or a blank grey one. */
    public static byte[] photo(boolean withContent) {
        Bitmap bitmap = Bitmap.createBitmap(1280, 960, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(200, 200, 200));
        if (withContent) {
            Paint paint = new Paint();
            paint.setColor(Color.rgb(40, 40, 40));
            for (int x = 0; x < 1280; x += 80) canvas.drawRect(x, 0, x + 20, 960, paint);
            paint.setColor(Color.rgb(90, 60, 50));
            canvas.drawOval(440, 240, 840, 720, paint);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * Puts a selfie of mobile on file at the face service, as the real-name check uploads it
     * (register.identityRecogniseV3, signed in as mobile); returns the URL the service gives for it.
     */
    public static String selfieOnFile(GatewayServer gateway, String mobile) throws Exception {
        String token = gateway.openSession(mobile);
        try {
            call(gateway, token, "register.identityRecogniseV3", "\"type\":\"3\",\"content\":\"" + Base64.getEncoder().encodeToString(photo(true)) + "\"");
            return call(gateway, token, "resource.getSlefPortrait", "\"mobileno\":\"" + mobile + "\"").getAsString();
        } finally {
            gateway.sessions.remove(token);
        }
    }

    /** Sends one action with its data's fields to the gateway, as the app's http layer does; returns the answer's data. */
    private static JsonElement call(GatewayServer gateway, String token, String action, String fields) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + gateway.getListeningPort() + "/gateway/interface").openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        http.getOutputStream().write(("{\"action\":\"ydtb.ydtb." + action + "\",\"token\":\"" + token + "\",\"data\":{" + fields + "}}")
                .getBytes(StandardCharsets.UTF_8));
        try (InputStreamReader in = new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("body").get("data");
        }
    }
}
