package com.ralrebex.sipua.inspect.service;

import com.ralrebex.sipua.inspect.domain.Project;

import java.util.Collection;
import java.util.List;

/**
 * Local storage of projects and their upload to the server. Upload results arrive through
 * callbacks.
 */
interface IProjectService {

    /**
     * save a project into local persision store.
     *
     * @param project the project need saved.
     */
    void save(Project project);

    void saveOrUpdate(Project project);

    void updateProjectState(int projectId, int status);

    /**
     * upload a project to server.
     *
     * @param callBack this is a asyncronized method , when finished, call the callBack.
     */
    void upload(Project project, CallBack callBack);

    /**
     * cancle a uploading project!!!!!.
     *
     * @param project  that project need to cancle, this is the same object with which used in
     *                 {@link IProjectService#upload(Project, CallBack)}.
     * @param callBack this is a asyncronized method , when finished, call the callBack.
     */
    void cancleUpload(Project project, CallBack callBack);

    /**
     * update a saved <tt>project</tt>.
     *
     * @param project the project need update.
     */
    void update(Project project);

    /**
     * The unupload and not-responding states are negative, so they can never clash with the
     * progress values 0 to 3.
     */
    int PROJECT_STATE_UNUPLOAD = -1;
    int PROJECT_STATE_UPLOADING = 0x00;
    int PROJECT_STATE_UPLOADED = 0x01;
    int PROJECT_STATE_UPLOADFAILED = 0x02;
    int PROJECT_STATE_SUCCESS = 0x03;
    int PROJECT_STATE_UPLOAD_NOT_RESPONDING = -0x02;

    /**
     * delete project from persision store.
     *
     * @param project the project need deleted.
     */
    void delete(Project project);


    void deleteProjects(Collection<Project> projects);

    List<Project> getUnuploadProjects();

}
