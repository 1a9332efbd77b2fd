/*
 * Stores Project rows through the ORMLite project DAO and forwards upload and cancel requests to
 * the remote service controller. Changing a project's state also recomputes its parent
 * inspection's state: in one transaction it updates the project, counts the inspection's projects
 * that are still unfinished, and sets the inspection to 1 when none remain, else 0. SQL and remote
 * exceptions are caught and printed, so callers get null, an empty list or 0 instead.
 */
package com.ralrebex.sipua.inspect.service;

import android.os.RemoteException;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.PreparedUpdate;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.ralrebex.sipua.inspect.dao.DatabaseHelper;
import com.ralrebex.sipua.inspect.domain.Project;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

class ProjectServiceImpl implements IProjectService {

	public ProjectServiceImpl() {
		super();
	}

	public void finalize() throws Throwable {
	}

	private DatabaseHelper getHelper() {
		return DatabaseHelper.getHelper(GlobalService.getAppContext());
	}

	@Override
	public void delete(Project project) {
		try {
			Dao<Project, Integer> dao = getHelper().getProjectDao();
			dao.delete(project);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void save(Project project) {
		try {
			Dao<Project, Integer> dao = getHelper().getProjectDao();
			// createIfNotExists leaves an existing row with the same id untouched; saveOrUpdate is
			// the variant that overwrites it.
			dao.createIfNotExists(project);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void saveOrUpdate(Project project) {
		try {
			Dao<Project, Integer> dao = getHelper().getProjectDao();
			// createOrUpdate inserts when the id is new and otherwise updates the existing row.
			dao.createOrUpdate(project);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}
	@Override
	public void update(Project project) {
		try {
			Dao<Project, Integer> dao = getHelper().getProjectDao();
			dao.update(project);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void upload(Project project, CallBack callBack) {
		try {
			// A RemoteException from the controller is caught and printed here and is not rethrown
			// to the caller.
			InspectRemoteServiceControler.getControler().upload(project,callBack);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void cancleUpload(Project project, CallBack callBack) {
		try {
			InspectRemoteServiceControler.getControler().cancelUpload(project,
					callBack);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void deleteProjects(final Collection<Project> projects) {
		try {
			Dao<Project, Integer> dao = getHelper().getProjectDao();
			// Deletes the whole collection in one batch delete. InspectionServiceImpl calls this
			// from inside its own transactions.
			dao.delete(projects);
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public List<Project> getUnuploadProjects() {

		// The list starts empty, so on SQLException callers get an empty list rather than null.
		// Projects with state -1 are the ones returned as not uploaded.
		List<Project> projects = new ArrayList<Project>();
		try {
			Dao<Project, Integer> dao = getHelper().getProjectDao();
			projects = dao.queryBuilder().where()
					.eq("state", -1).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return projects;
	}

	public Project getProjectById(int id) {
		Project project = null ;
		try {
			Dao<Project, Integer> dao = getHelper().getProjectDao();
			// queryForId gives null when no row has this id; null is also returned on
			// SQLException.
			project = dao.queryForId(id) ;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return project ;
	}

	@Override
	public void updateProjectState(final int id, final int state) {
		try {
			final Dao<Project, Integer> dao = getHelper().getProjectDao();
			
			TransactionManager.callInTransaction(dao.getConnectionSource(), new Callable<Void>() {

				@Override
				public Void call() throws Exception {
					UpdateBuilder<Project, Integer> builder = dao.updateBuilder();
					// Only the state column of the row with this id is updated; the project is
					// then reloaded to find its inspection.
					builder.updateColumnValue("state", state).setWhere(builder.where().idEq(id)) ;
					 PreparedUpdate<Project> prepare = builder.prepare();
					 dao.update(prepare) ;
					Project project = dao.queryForId(id);
					if(project != null){
						// The reloaded project must have an inspection attached, because its id is
						// read without a null check.
						int inspectionId = project.getInspection().getID() ;
						int count = getUnFinishedProjectCount(inspectionId);
						// the inspection is finished (1) once none of its projects is unfinished
						GlobalService.getService().updateInspectionState(inspectionId, (count==0?1:0));
					}
					 return null;
				}
			});
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	private int getUnFinishedProjectCount(int inspectionId){
		int result = 0 ;
		try {
			Dao<Project, Integer> dao = getHelper().getProjectDao();
			// Counts this inspection's projects whose state is -1, 2, 0 or -2, the values treated
			// as unfinished. The count is read back through a raw query as one integer column.
			QueryBuilder<Project, Integer> builder = dao.queryBuilder().selectRaw("count(state)") ;
			Where<Project, Integer> where = builder.where();
			where.eq("state", -1).or().eq("state", 2)
			.or().eq("state", 0).or().eq("state", -2).and().eq("inspection_id", inspectionId) ;
			builder.setWhere(where);
			String sql = builder.prepareStatementString();
			GenericRawResults<Object[]> r = dao.queryRaw(sql, new DataType[]{DataType.INTEGER});
			
			if(r != null){
				// The first row's only column holds the count; if the query fails, result stays 0.
				result = (Integer) r.getFirstResult()[0] ;
			}
			
		} catch (SQLException e) {
			Log.i("xxx", "exc");
			e.printStackTrace();
		}
		return result ;
		
		
	}
}
