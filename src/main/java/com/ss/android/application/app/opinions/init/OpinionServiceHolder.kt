package com.ss.android.application.app.opinions.init

/**
 * Where the opinion module leaves the cell factory that builds opinion cells and opens them; until
 * one is set, opinion cells are neither built nor opened (EmptyCellFactory).
 */
object OpinionServiceHolder {
    @Volatile
    private var cellFactory: CellFactory = CellFactory.EmptyCellFactory()

    @JvmStatic
    fun getCellFactory(): CellFactory = cellFactory

    @JvmStatic
    fun setCellFactory(factory: CellFactory) {
        cellFactory = factory
    }
}
