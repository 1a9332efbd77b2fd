/*
 * Keeps cells, projects, templates and inspections in four static in-memory lists seeded once at
 * class load, so every instance reads and changes the same data. Saves, updates and deletes for
 * inspections, projects and templates share one pattern: entries are matched by ID, save assigns
 * the next free ID, and update swaps an entry in place so list order is kept. groupByCell and
 * getInspections link inspections to cells by comparing cell numbers. Every call runs on the
 * caller's thread, including those that answer through a CallBack.
 */
package com.ralrebex.sipua.inspect.service;

import android.location.Location;
import android.os.Message;

import com.ralrebex.sipua.inspect.domain.Cell;
import com.ralrebex.sipua.inspect.domain.Inspection;
import com.ralrebex.sipua.inspect.domain.Project;
import com.ralrebex.sipua.inspect.domain.Template;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

class GlobalServiceImpl2 implements IGlobalService {

    /**
     * getAllInspections returns this list itself, so a caller that changes the returned list
     * changes the store.
     */
    private static List<Inspection> sInspections = new ArrayList<>();
    private static List<Project> sProjects = new ArrayList<>();
    private static List<Template> sTemplates = new ArrayList<>();
    private static List<Cell> sCells = new ArrayList<>();

    static {
        // Five cells whose numbers end in the loop index; groupByCell and getInspections match on
        // these numbers.
        for (int i = 0; i < 5; i++) {
            Cell cell = new Cell("Cell name" + i, "2000010000" + i);
            sCells.add(cell);
        }

        // Projects get IDs 0 to 24, so the first project saved later gets ID 25.
        for (int i = 0; i < 25; i++) {
            Project project = new Project();
            project.setID(i);
            project.setName("project name" + i);
            project.setPhotoUri(null);
            project.setState(1);
            project.setTime(System.currentTimeMillis());
            sProjects.add(project);
        }
        for (int i = 0; i < 5; i++) {
            Template template = new Template();
            template.setID(i);
            template.setName("template name" + i);
            ArrayList<String> projectNames = new ArrayList<>();
            // Template i lists the names of projects 5i to 5i+4; template 2, for instance, gets
            // the names of projects 10 to 14.
            for (int j = i * 5; j < i * 5 + 5; j++) {
                projectNames.add(sProjects.get(j).getName());
            }
            template.setProjectNames(projectNames);
            sTemplates.add(template);
        }
        // Runs only after all templates exist; integer division gives each block of five projects
        // its template, e.g. project 12 gets template 2.
        for (int i = 0; i < 25; i++) {
            sProjects.get(i).setTemplate(sTemplates.get(i / 5));
        }

        // Inspection i takes cell i, template i and projects 5i to 5i+4, the same blocks used for
        // the templates.
        for (int i = 0; i < 5; i++) {
            Inspection inspection = new Inspection();
            inspection.setID(i);
            inspection.setCell(sCells.get(i));
            List<Project> projects = new ArrayList<>();
            for (int j = i * 5; j < i * 5 + 5; j++) {
                projects.add(sProjects.get(j));
            }
            inspection.setInspectedProjects(projects);
            inspection.setRemarks("remarkes " + i);
            inspection.setState(1);
            inspection.setTemplate(sTemplates.get(i));
            inspection.setTime(System.currentTimeMillis());

            sInspections.add(inspection);
        }
        // Back-links each project to the inspection that lists it, which needs all five
        // inspections built first.
        for (int i = 0; i < 25; i++) {
            sProjects.get(i).setInspection(sInspections.get(i / 5));
        }
    }

    @Override
    public void getAllCells(CallBack callBack) {
        // The shared cell list travels in Message.obj, and the callback runs at once on the
        // calling thread.
        Message message = new Message();
        message.obj = sCells;
        callBack.handle(message);
    }

    @Override
    public void delete(Inspection inspection) {
        if (inspection != null) {
            // Matches by ID rather than by object and returns after the first removal; an ID not
            // found leaves the list unchanged.
            for (int postion = 0; postion < sInspections.size(); postion++) {
                if (sInspections.get(postion).getID() == inspection.getID()) {
                    sInspections.remove(postion);
                    return;
                }
            }
        }
    }

    @Override
    public List<Inspection> getAllInspections() {
        return sInspections;
    }

    @Override
    public void save(Inspection inspection) {
        boolean isExist = false;
        // nextId starts at the list size and is raised past the largest stored ID: IDs 0 to 4 give
        // 5, while IDs 0, 1 and 9 give max(3, 10) = 10.
        int nextId = sInspections.size();
        for (int i = 0; i < sInspections.size(); i++) {
            // An ID of 0 always counts as new, so that entry is added with a fresh ID; a non-zero
            // ID already present means nothing is added or replaced.
            if (inspection.getID() != 0 && sInspections.get(i).getID() == inspection.getID()) {
                isExist = true;
            }
            nextId = Math.max(nextId, sInspections.get(i).getID() + 1);
        }
        if (!isExist) {
            // A non-zero ID that was not found is overwritten as well, so the caller's object
            // carries the ID it is stored under.
            inspection.setID(nextId);
            sInspections.add(inspection);
        }
    }

    @Override
    public void update(Inspection inspection) {
        if (inspection != null || sInspections.contains(inspection)) {
            int postion = -1;
            // Finds the first entry with the same ID; removing and reinserting at that index swaps
            // in the new object without moving any other entry, and an unknown ID adds nothing.
            for (int i = 0; i < sInspections.size(); i++) {
                if (sInspections.get(i).getID() == inspection.getID()) {
                    postion = i;
                    break;
                }
            }
            if (postion >= 0) {
                sInspections.remove(postion);
                sInspections.add(postion, inspection);
            }
        }
    }

    @Override
    public void delete(Project project) {
        if (project != null) {
            // Same first-match removal by ID as delete(Inspection).
            for (int postion = 0; postion < sProjects.size(); postion++) {
                if (sProjects.get(postion).getID() == project.getID()) {
                    sProjects.remove(postion);
                    return;
                }
            }
        }
    }

    @Override
    public void save(Project project) {
        boolean isExist = false;
        // Same ID rule as save(Inspection).
        int nextId = sProjects.size();
        for (int i = 0; i < sProjects.size(); i++) {
            if (project.getID() != 0 && sProjects.get(i).getID() == project.getID()) {
                isExist = true;
            }
            nextId = Math.max(nextId, sProjects.get(i).getID() + 1);
        }
        if (!isExist) {
            project.setID(nextId);
            sProjects.add(project);
        }
    }

    @Override
    public void update(Project project) {
        if (project != null || sProjects.contains(project)) {
            int postion = -1;
            // Same in-place replacement by ID as update(Inspection).
            for (int i = 0; i < sProjects.size(); i++) {
                if (sProjects.get(i).getID() == project.getID()) {
                    postion = i;
                    break;
                }
            }
            if (postion >= 0) {
                sProjects.remove(postion);
                sProjects.add(postion, project);
            }
        }
    }

    @Override
    public void upload(Project project, CallBack callBack) {
        try {
            // Holds the calling thread for ten seconds; an interrupt only cuts the wait short, and
            // the callback still gets an empty Message.
            Thread.sleep(10000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        callBack.handle(new Message());
    }

    @Override
    public void init() {

    }

    @Override
    public void recycle() {

    }

    @Override
    public Location getCurrentLocation() {
        return null;
    }

    @Override
    public void addServiceLifecycleCallbacks(
        ServiceLifecycleCallbacks callbacks) {
    }

    @Override
    public void removeServiceLifecycleCallbacks(
        ServiceLifecycleCallbacks callbacks) {

    }

    @Override
    public void connect() {

    }

    @Override
    public void disconnect() {

    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public void enableAutoReconnect() {

    }

    @Override
    public void disableAutoReconnect() {

    }

    @Override
    public boolean isAutoReconnect() {
        return false;
    }

    @Override
    public void saveOrUpdate(Project project) {

    }

    @Override
    public void cancleUpload(Project project, CallBack callBack) {
    }

    @Override
    public boolean isLogin() {
        return true;
    }

    @Override
    public void listenLoginState(CallBack callBack) {
    }

    @Override
    public void delete(Template template) {
        if (template != null) {
            // Same first-match removal by ID as the other delete methods.
            for (int postion = 0; postion < sTemplates.size(); postion++) {
                if (sTemplates.get(postion).getID() == template.getID()) {
                    sTemplates.remove(postion);
                    return;
                }
            }
        }
    }

    @Override
    public List<Template> getAllTemplates() {
        return sTemplates;
    }

    @Override
    public void save(Template template) {
        boolean isExist = false;
        // Seeded template IDs 0 to 4 make the first new template ID 5.
        int nextId = sTemplates.size();
        for (int i = 0; i < sTemplates.size(); i++) {
            if (template.getID() != 0 && sTemplates.get(i).getID() == template.getID()) {
                isExist = true;
            }
            nextId = Math.max(nextId, sTemplates.get(i).getID() + 1);
        }
        if (!isExist) {
            template.setID(nextId);
            sTemplates.add(template);
        }
    }

    @Override
    public void update(Template template) {
        if (template != null || sTemplates.contains(template)) {
            int postion = -1;
            for (int i = 0; i < sTemplates.size(); i++) {
                if (sTemplates.get(i).getID() == template.getID()) {
                    postion = i;
                    break;
                }
            }
            if (postion >= 0) {
                sTemplates.remove(postion);
                sTemplates.add(postion, template);
            }
        }
    }

    @Override
    public void deleteInspections(Collection<Inspection> inspections) {
        // Removes every entry equal to an element of the collection, using equals rather than the
        // ID match of delete(Inspection); a null collection is ignored.
        if (inspections != null) {
            sInspections.removeAll(inspections);
        }
    }

    @Override
    public void deleteProjects(Collection<Project> projects) {
    }

    @Override
    public List<Cell> queryCells(String key) {
        // Builds a new list of the cells whose name contains key as a substring, in stored order;
        // cells with a null name are skipped.
        List<Cell> cells = new ArrayList<>();
        for (int i = 0; i < sCells.size(); i++) {
            if (sCells.get(i).getName() != null && sCells.get(i).getName().contains(key)) {
                cells.add(sCells.get(i));
            }
        }
        return cells;
    }

    @Override
    public void deleteAllTemplates() {

    }

    @Override
    public void getAllCellsFromStream(CallBack callBack) {
    }

    @Override
    public void loadTemplateConfig(String path) {
    }

    @Override
    public void deleteProject(Inspection inspection, Project project) {
    }

    @Override
    public void deleteAllInspections() {
    }

    @Override
    public List<Object[]> groupByCell() {
        List<Object[]> objects = new ArrayList<>();
        // Each row is [cell, latest inspection time as a long, status], in cell order.
        for (int i = 0; i < sCells.size(); i++) {
            Object[] row = new Object[3];
            Cell cell = null;
            long time = 0;
            // Starts at 1, the value of INSPECTION_STATE_COMPLATED, and drops to
            // INSPECTION_STATE_UNCOMPLATED if any matching inspection is uncompleted; states 1, 0,
            // 1 give 0.
            int status = 1;
            for (int j = 0; j < sInspections.size(); j++) {
                if (sCells.get(i).getNumber().equals(sInspections.get(j).getCell().getNumber())) {
                    cell = sCells.get(i);
                    if (time < sInspections.get(j).getTime()) {
                        time = sInspections.get(j).getTime();
                    }
                    if (sInspections.get(j).getState() == IGlobalService.INSPECTION_STATE_UNCOMPLATED) {
                        status = IGlobalService.INSPECTION_STATE_UNCOMPLATED;
                    }
                }
            }

            // cell stays null only when no inspection matched, so cells without inspections get no
            // row.
            if (cell != null) {
                row[0] = cell;
                row[1] = time;
                row[2] = status;
                objects.add(row);
            }
        }
        return objects;
    }

    @Override
    public List<Inspection> getInspections(Cell cell) {
        List<Inspection> inspections;
        // A null cell gives an empty list; otherwise a new list holds the inspections whose cell
        // number equals the given one, in stored order.
        if (cell == null) {
            inspections = new ArrayList<>();
        } else {
            inspections = new ArrayList<>();
            for (int i = 0; i < sInspections.size(); i++) {
                if (sInspections.get(i).getCell().getNumber().equals(cell.getNumber())) {
                    inspections.add(sInspections.get(i));
                }
            }
        }
        return inspections;
    }

    @Override
    public void deleteInspection(Cell cell) {
    }

    @Override
    public void updateInspectionState(int inspecitonId, int state) {
    }

    @Override
    public void updateProjectState(int projectId, int status) {
    }

    @Override
    public List<Project> getUnuploadProjects() {
        return null;
    }

    @Override
    public int getUnFinishedInspectionCount() {
        return 0;
    }

    @Override
    public Template getCurrentTemplate() {
        return null;
    }

    @Override
    public void setCurrentTemplate(Template template) {
    }

    @Override
    public long getCurTiem() {
        return 0;
    }

}
