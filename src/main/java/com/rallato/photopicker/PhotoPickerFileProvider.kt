package com.rallato.photopicker

import androidx.core.content.FileProvider

/**
 * The provider for photo.
 */
class PhotoPickerFileProvider : FileProvider()
