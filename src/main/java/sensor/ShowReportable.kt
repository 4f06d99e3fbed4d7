package sensor

import app.model.PageOrdered

/** A list item numbered by its position among the shown results (its pageOrder). */
interface ShowReportable : PageOrdered
