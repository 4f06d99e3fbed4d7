/*
 * Names the four states the home voice-input animation moves between.
 */
package ui

enum class AnimState { Init, Idle, Recognizing, Cancel }
