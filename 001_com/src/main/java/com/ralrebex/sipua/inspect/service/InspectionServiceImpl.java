/*
 * Persists Inspection rows through the ORMLite inspection DAO from the shared DatabaseHelper, and
 * keeps each inspection's Project rows in step by passing them to a ProjectServiceImpl. Saving or
 * deleting an inspection together with its projects runs inside one transaction, so both tables
 * change together. List queries sort by the time column, newest first. Every SQLException is
 * caught and printed, so query methods then return null or 0 instead of throwing.
 */
package com.ralrebex.sipua.inspect.service;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.PreparedUpdate;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.TableUtils;
import com.ralrebex.sipua.inspect.dao.DatabaseHelper;
import com.ralrebex.sipua.inspect.domain.Cell;
import com.ralrebex.sipua.inspect.domain.Inspection;
import com.ralrebex.sipua.inspect.domain.Project;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

class InspectionServiceImpl implements IInspectionService{

	
	
	public InspectionServiceImpl() {
		super();
	}

	/**
	 * Every Project row change made by this service goes through this instance rather than through
	 * the project DAO directly.
	 */
	private IProjectService mProjectService = new ProjectServiceImpl() ;  
	
	/**
	 * The helper is looked up again on each call from the application context held by
	 * GlobalService; it is not cached in a field.
	 */
	private DatabaseHelper getHelper(){
		return DatabaseHelper.getHelper(GlobalService.getAppContext());
	}
	
	public void finalize() throws Throwable {
	}
	@Override
	public void delete(final Inspection inspection) {
		try {
			final Dao<Inspection, Integer> dao = getHelper().getInspectionDao();
			// The project list is read before the transaction starts; a null list means there are
			// no project rows to remove.
			final List<Project> projects = inspection.getInspectedProjects();
			// Because both deletes run in one transaction, an exception in either step rolls back
			// the other.
			TransactionManager.callInTransaction(dao.getConnectionSource(), new Callable<Void>() {

				@Override
				public Void call() throws Exception {
					dao.delete(inspection) ;
					if(projects != null){
						mProjectService.deleteProjects(projects);
					}
					return null;
				}
			});
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	@Override
	public List<Inspection> getAllInspections() {
		List<Inspection> list = null;
		try {
			Dao<Inspection , Integer> dao = getHelper().getInspectionDao();
			// orderBy with false sorts descending, so the newest inspection comes first; on
			// SQLException the method returns null.
			QueryBuilder<Inspection, Integer> builder = dao.queryBuilder().orderBy("time", false) ;
			list = dao.query(builder.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return list;
	}
	@Override
	public void save(final Inspection inspection) {
		
		try {
			final Dao<Inspection , Integer> dao = getHelper().getInspectionDao();
			final List<Project> projects = inspection.getInspectedProjects();
			TransactionManager.callInTransaction(dao.getConnectionSource(), new Callable<Void>() {
				
				@Override
				public Void call() throws Exception {
					// createIfNotExists inserts only when no row with the same id exists, so
					// saving an inspection that is already stored leaves its row unchanged; update
					// is the call that rewrites it.
					dao.createIfNotExists(inspection);
					if(projects != null){
						for (Project project : projects) {
							mProjectService.save(project);
						}
					}
					
					return null;
				}
			}) ;
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void update(Inspection inspection) {
		try {
			Dao<Inspection , Integer> dao = getHelper().getInspectionDao();
			// Only the inspection row is written here; its projects are not touched.
			dao.update(inspection);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}


	@Override
	public void deleteInspections(final Collection<Inspection> inspections) {
		
		try {
			final Dao<Inspection , Integer> dao = getHelper().getInspectionDao();
			TransactionManager.callInTransaction(dao.getConnectionSource(), new Callable<Void>() {

				@Override
				public Void call() throws Exception {
					
					// All projects of all the given inspections are deleted first, then the
					// inspections in one batch delete, all inside the same transaction.
					for (Inspection inspection : inspections) {
						List<Project> projects = inspection.getInspectedProjects(); 
						if(projects != null){
							mProjectService.deleteProjects(projects);
						}
					}
					dao.delete(inspections) ;
					return null;
				}
			});
		} catch (SQLException e) {
			e.printStackTrace();
		}
	
	}
	@Override
	public void deleteProject(Inspection inspection, Project project) {
		// The project row is deleted, then the inspection is asked to drop it. Neither step is in
		// a transaction, and the inspection row itself is not updated.
		mProjectService.delete(project);
		inspection.deleteProject(project);
	}
	@Override
	public  List<Object[]> groupByCell() {
		
		List<Object[]> list = null;
		try {
			Dao<Inspection , Integer> dao = getHelper().getInspectionDao();
			// Yields one row per cell: the latest time, the cell value, and '1' when sum(state)
			// equals count(state). With the 0/1 states set by updateInspectionState, states 1,1,0
			// give sum 2 and count 3, so the flag is '0'; states 1,1 give '1'.
			QueryBuilder<Inspection, Integer> builder = dao.queryBuilder()
					.selectRaw("max(time)" , "cell" , "case when sum(state) == count(state) then '1' else '0' end")
					.groupBy("cell")
					.orderBy("time", false) ;

			// The builder is used only to render SQL text. The raw query then reads the three
			// selected columns with the listed types: time as a string, cell deserialized as a
			// serializable object, and the flag as a string.
			String sql = builder.prepareStatementString() ;
			GenericRawResults<Object[]> result = dao.queryRaw(sql, new DataType[]{DataType.STRING , DataType.SERIALIZABLE , DataType.STRING});
			list = result.getResults();
		} catch (SQLException e) {
			Log.i("testUnit", "groupByCell SQLException = " + e);
			e.printStackTrace();
		}
		
		return list;
	}
	@Override
	public List<Inspection> getInspections(Cell cell) {
		List<Inspection> list = null;
		try {
			Dao<Inspection , Integer> dao = getHelper().getInspectionDao();
			// Keeps rows whose cellTag equals cell.getCellTag(), newest first. cell must not be
			// null, because getCellTag is called on it before the try can help.
			PreparedQuery<Inspection> prepare = dao.queryBuilder().orderBy("time", false).where().eq("cellTag" , cell.getCellTag()).prepare();
			list = dao.query(prepare);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
	@Override
	public int getUnFinishedInspectionCount() {
		int count = 0 ;
		try {
			Dao<Inspection , Integer> dao = getHelper().getInspectionDao();
			// setCountOf(true) makes the query select a count, so countOf returns the number of
			// inspections whose state is 0.
			QueryBuilder<Inspection, Integer> builder = dao.queryBuilder().setCountOf(true);
			Where<Inspection, Integer> where = builder.where().eq("state" , "0");
			builder.setWhere(where);
			PreparedQuery<Inspection> pq = builder.prepare();
			Long dbCount = dao.countOf(pq);
			count = dbCount.intValue();
			Log.i("testUnit", " count = " + count);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return count;
	}
	@Override
	public void deleteInspection(final Cell cell) {
		try {
			final Dao<Inspection , Integer> dao = getHelper().getInspectionDao();
			// getInspections and deleteInspections run together inside this outer transaction;
			// deleteInspections opens its own transaction within it.
			TransactionManager.callInTransaction(dao.getConnectionSource(), new Callable<Void>() {

				@Override
				public Void call() throws Exception {
					List<Inspection> list = getInspections(cell);
					deleteInspections(list);
					return null;
				}
			}) ;
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void deleteAllInspections() {
		try {
			final Dao<Inspection , Integer> dao = getHelper().getInspectionDao();
			TransactionManager.callInTransaction(dao.getConnectionSource(), new Callable<Void>() {

				@Override
				public Void call() throws Exception {
					// Both tables are cleared completely, not just the rows linked to one another:
					// projects first, then inspections.
					TableUtils.clearTable(dao.getConnectionSource() , Project.class);
					TableUtils.clearTable(dao.getConnectionSource() , Inspection.class);
					return null;
				}
			}) ;
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void updateInspectionState(int id, int state) {
		
		try {
			Dao<Inspection , Integer> dao = getHelper().getInspectionDao();
			// Updates the single state column by id without loading the entity. If no row has this
			// id, nothing changes. ProjectServiceImpl calls this with 1 when an inspection has no
			// unfinished projects left, and with 0 otherwise.
			UpdateBuilder<Inspection, Integer> builder = dao.updateBuilder().updateColumnValue("state" , state);
			Where<Inspection, Integer> where = builder.where().idEq(id);
			builder.setWhere(where);
			PreparedUpdate<Inspection> prepare = builder.prepare();
			dao.update(prepare);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
