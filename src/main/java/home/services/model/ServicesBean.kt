package home.services.model

/**
 * A row of the services lists: a group title (ServicesTitleBean) or a grid of items
 * (ServicesContainerBean); the adapters pick the row type with an exhaustive when.
 */
sealed interface ServicesBean
