/*
 * Declares cell lookups: all cells through a CallBack, cells from a stream, and a synchronous name
 * search.
 */
package com.ralrebex.sipua.inspect.service;

import com.ralrebex.sipua.inspect.domain.Cell;

import java.util.List;

interface ICellService {

    void getAllCells(CallBack callBack);

    void getAllCellsFromStream(CallBack callBack);

    List<Cell> queryCells(String key);

}
