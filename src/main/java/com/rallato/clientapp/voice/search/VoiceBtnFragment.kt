package com.rallato.clientapp.voice.search

import androidx.fragment.app.Fragment

/**
 * The voice button VoiceBtnService adds into the host's container (tag "VoiceBtnFragment"). Its
 * callers only create it; the button's own view and recognition are not written yet.
 */
class VoiceBtnFragment : Fragment()
