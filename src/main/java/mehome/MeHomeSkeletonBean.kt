package mehome

/**骨架图占位 */
object MeHomeSkeletonBean : HomeCard
