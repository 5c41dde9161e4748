/*
 * Actions take the presenter's model, view and context once, when they are built, and do their
 * work in perform.
 */
package unnamed

/**
 * An action of a page: what it hands on to its model, its view and its context.
 */
abstract class BaseAction(presenter: ComponentPresenter) {
    protected val model = presenter.model
    protected val panelView = presenter.panelView
    protected val context = presenter.context

    abstract fun perform()
}
