/*
 * A single-method contract; PeriodicalPresenter implements get to start a data request.
 */
package app.search

interface Presenter {

  fun get()
}
