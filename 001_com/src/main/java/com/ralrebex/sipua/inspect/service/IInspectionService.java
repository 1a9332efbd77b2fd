package com.ralrebex.sipua.inspect.service;

import com.ralrebex.sipua.inspect.domain.Cell;
import com.ralrebex.sipua.inspect.domain.Inspection;
import com.ralrebex.sipua.inspect.domain.Project;

import java.util.Collection;
import java.util.List;

/**
 * Inspection storage and lookups grouped by cell.
 */
interface IInspectionService {

    /**
     * Inspection states. GlobalServiceImpl2's groupByCell reports a cell as uncompleted if any of
     * its inspections is in this state.
     */
    int INSPECTION_STATE_UNCOMPLATED = 0;
    int INSPECTION_STATE_COMPLATED = 1;

    void updateInspectionState(int inspectionId, int state);

    void deleteInspection(Cell cell);

    void deleteAllInspections();

    List<Object[]> groupByCell();

    List<Inspection> getInspections(Cell cell);


    /**
     * 获取未完结的巡检单的数量.
     */
    int getUnFinishedInspectionCount();

    /**
     * delete all the projects in the <tt>inspection</tt> while it is not saved, including
     * the <tt>inspection</tt> itself.
     *
     * @param cancelledProject the project in uploading was cancelled.
     */
    void deleteProject(Inspection inspection, Project cancelledProject);

    /**
     * delete the <tt>inspection</tt> and all it's projects from persision store.
     */
    void delete(Inspection inspection);

    /**
     * Removes several inspections at once; GlobalServiceImpl2 ignores a null collection.
     */
    void deleteInspections(Collection<Inspection> inspections);

    /**
     * 获取所有保存的巡检单.
     *
     * @return 巡检单集合.
     */
    List<Inspection> getAllInspections();

    /**
     * 保存一个巡检单.
     */
    void save(Inspection inspection);

    /**
     * 更新一个巡检单.
     */
    void update(Inspection inspection);
}
