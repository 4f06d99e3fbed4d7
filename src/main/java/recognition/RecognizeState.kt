package recognition

/**
 * 识别状态.
 *
 */
enum class RecognizeState {
  /**
   * 不在处理中.
   */
  IDLE,
  /**
   * 正在识别.
   */
  RECOGNIZING,
  /**
   * 在准备取消识别
   */
  CANCEL_HOVER
}
