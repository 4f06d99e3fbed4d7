/*
 * Sets up an Android ImageDecoder from the Glide request options once the image header is known.
 * The constructor reads the requested size, decode format, downsample strategy, hardware flag and
 * preferred color space once and keeps them in final fields. onHeaderDecoded then works in order:
 * it picks the allocator, may lower the memory policy, makes partial images fail, computes a
 * target size from the image's real size and the strategy's scale factor, and finally sets the
 * target color space.
 */
package app.image.decode;

import android.graphics.ColorSpace;
import android.graphics.ImageDecoder;
import android.os.Build;
import android.util.Log;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.bitmap.HardwareConfigState;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.PreferredColorSpace;

/**
 * Configures an {@link ImageDecoder} once the image header is known: allocator, memory policy,
 * target size and target color space, taken from the request's {@link Options}.
 */
@RequiresApi(api = Build.VERSION_CODES.P)
public final class ImageHeaderListener implements ImageDecoder.OnHeaderDecodedListener {
  private final int requestedWidth;
  private final int requestedHeight;
  private final DecodeFormat decodeFormat;
  private final DownsampleStrategy downsampler;
  private final boolean allowHardware;
  private final PreferredColorSpace colorSpace;
  /**
   * Process-wide gate that decides whether a hardware bitmap may be used for the requested size.
   */
  private final HardwareConfigState hardwareGate = HardwareConfigState.getInstance();

  public ImageHeaderListener(
      int requestedWidth,
      int requestedHeight,
      @NonNull Options options) {
    this.requestedWidth = requestedWidth;
    this.requestedHeight = requestedHeight;
    decodeFormat = options.get(Downsampler.DECODE_FORMAT);
    downsampler = options.get(DownsampleStrategy.OPTION);
    Option<Boolean> allowHardwareOption = Downsampler.ALLOW_HARDWARE_CONFIG;
    // The option is a boxed Boolean, so it is checked for null before unboxing; an absent option
    // means hardware is not allowed.
    allowHardware = (options.get(allowHardwareOption) != null && options.get(allowHardwareOption));
    colorSpace = options.get(Downsampler.PREFERRED_COLOR_SPACE);
  }

  @Override
  public void onHeaderDecoded(
      @NonNull ImageDecoder decoder,
      @NonNull ImageDecoder.ImageInfo info,
      @NonNull ImageDecoder.Source source) {
    // The gate gets the requested dimensions and the option flag, not the decoded image's size;
    // when it refuses, the decoder uses a software allocator.
    boolean isHardwareRequested = hardwareGate.isHardwareConfigAllowed(requestedWidth, requestedHeight, allowHardware, false);
    if (isHardwareRequested) {
      decoder.setAllocator(ImageDecoder.ALLOCATOR_HARDWARE);
    } else {
      decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
    }

    // Only PREFER_RGB_565 asks for the low-RAM policy; every other format keeps the decoder's
    // default policy.
    if (decodeFormat == DecodeFormat.PREFER_RGB_565) {
      decoder.setMemorySizePolicy(ImageDecoder.MEMORY_POLICY_LOW_RAM);
    }

    // Returning false aborts the decode when only a partial image is available.
    decoder.setOnPartialImageListener(new ImageDecoder.OnPartialImageListener() {
      @Override
      public boolean onPartialImage(@NonNull ImageDecoder.DecodeException e) {
        return false;
      }
    });

    Size size = info.getSize();
    // Integer.MIN_VALUE means the image's own dimension is used.
    int targetWidth = requestedWidth == Integer.MIN_VALUE ? size.getWidth() : requestedWidth;
    int targetHeight = requestedHeight == Integer.MIN_VALUE ? size.getHeight() : requestedHeight;

    // The strategy compares the source size with the target size, e.g. a 4000x3000 image and a
    // 1000x1000 target; if it returns 0.25, the decoder is asked for 1000x750.
    float scaleFactor = downsampler.getScaleFactor(
        size.getWidth(), size.getHeight(), targetWidth, targetHeight);

    // Math.round keeps each side at the nearest whole pixel so both sides stay proportional to the
    // source.
    int expectedWidth = Math.round(scaleFactor * size.getWidth());
    int expectedHeight = Math.round(scaleFactor * size.getHeight());

    if (Log.isLoggable("ImageDecoder", Log.VERBOSE)) {
      size.getWidth();
      size.getHeight();
    }

    decoder.setTargetSize(expectedWidth, expectedHeight);

    // With no preferred color space the decoder keeps its own default.
    if (colorSpace != null) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        // Display P3 is used only when it was requested and the source reports a wide-gamut color
        // space; a null or narrow source color space falls back to sRGB.
        decoder.setTargetColorSpace(
            ColorSpace.get(
                colorSpace == PreferredColorSpace.DISPLAY_P3 && info.getColorSpace() != null && info.getColorSpace().isWideGamut()
                    ? ColorSpace.Named.DISPLAY_P3 : ColorSpace.Named.SRGB)
        );
      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        decoder.setTargetColorSpace(ColorSpace.get(ColorSpace.Named.SRGB));
      }
    }
  }
}
