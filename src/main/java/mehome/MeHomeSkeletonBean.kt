package mehome

/**骨架图占位 */
internal object MeHomeSkeletonBean : HomeCard
