/*
 * Declares an empty marker interface with no members for tagging types.
 */
package app.voice2

interface VoiceMarker
