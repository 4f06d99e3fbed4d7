/*
 * Declares the calls a shadow-capable view exposes: replacing its background drawable, setting
 * four padding values and reporting the compat-padding flag.
 */
package app.shadow;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

public interface ShadowView {
    void setBackgroundDrawable(@Nullable Drawable paramDrawable);

    void setShadowPadding(int paramInt1, int paramInt2, int paramInt3, int paramInt4);

    boolean isCompatPaddingEnabled();
  }
