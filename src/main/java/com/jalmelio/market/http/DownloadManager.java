/*
 * Keeps the app-wide list of download units, seeded from the theme database when the single
 * instance is built. The constructor creates the list, rebuilds one DownloadUnit per stored
 * record, then derives showNum from the resulting count. The list is static and getDownloadingList
 * returns it without copying, so every caller that adds, removes or looks up units works on the
 * same list. Deleting a stored row goes through removeUnitFromDB, apart from the in-memory remove
 * methods.
 */
package com.jalmelio.market.http;

import com.jalmelio.market.data.JalmeLioItemInfo;
import com.jalmelio.market.data.Jalmelio_Param;
import com.jalmelio.market.data.Settings;
import com.jalmelio.market.db.ThemeDBHelper;
import com.jalmelio.market.db.ThemeUnitRecord;
import com.jalmelio.market.util.Debug;

import java.util.ArrayList;
import java.util.List;

public class DownloadManager {
	
	/**
	 * Built eagerly when the class loads, so getInstance normally just returns it; its null check
	 * only matters if this field is cleared.
	 */
	private static DownloadManager uniqueDownloadManagerInstance=new DownloadManager();
	private static List<DownloadUnit> unitList;
	private int showNum=0;
	
	public boolean isNeedUpdate=false;
	
	/**
	 * Order matters: the list must exist before the database load because addUnit silently drops
	 * units while unitList is null, and showNum is computed last so it sees the loaded count.
	 */
	private DownloadManager(){
    	Debug.i("themetab",">>>>>>>>>>>>>>downloadManager<<<<<<<<<<<<<<<<<<<");
		initDownloadList();
		initDownloadManager();
		initShowNum();
	}	
	
	public static DownloadManager getInstance(){
		Debug.i("themetab",">>>>>>>>>>>>>>init<<<<<<<<<<<<<<<<<<<");
		if(uniqueDownloadManagerInstance==null)
		{
			uniqueDownloadManagerInstance = new DownloadManager();
		}
		return uniqueDownloadManagerInstance;
	}	
	
	public void initDownloadManager(){
		/* 添加下载任务 */
		addDownloadMissionFromDB();
	}
	
	/**
	 * Each record is copied field by field into a JalmeLioItemInfo and wrapped in a unit that
	 * saves to the theme folder. Rate and down are parsed with Integer.valueOf, so a non-numeric
	 * value throws; the outer catch then ends the load, keeping units added from earlier records
	 * and skipping the rest.
	 */
	public void addDownloadMissionFromDB(){
		try{
			ThemeDBHelper dbHelper= new ThemeDBHelper(Settings.mContext);
			List<ThemeUnitRecord> records=dbHelper.getDownloadUnitRecords();
			Debug.i("themetab",">>>>>>>>>>>>SQLite>>>>>>>4=============");
			int i = 0;
			// A null result from the helper leaves the list empty.
			if (records != null) {
				for (i = 0; i < records.size(); i++) {
					Debug.i("downloading", ">>>>>>>>>>\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd>>>>>>>>>>>>"
							+ records.get(i).getCateid() + "&&&"
							+ records.get(i).getUnitStatus());
				}
				Debug.i("jalmelio", ">>>>>>>>>>>>SQLite>>>>>>>" + records.size());
				for (i = 0; i < records.size(); i++) {
					Debug.i("jalmelio", ">>>>>>>>>>\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd>>>>>>>>>>>>"
							+ records.get(i).getName() + "&&&qqq"
							+ records.get(i).getUnitStatus());
					JalmeLioItemInfo jalmelioThemeItem = new JalmeLioItemInfo();
					jalmelioThemeItem.setCateid(records.get(i).getCateid());
					jalmelioThemeItem.setName(records.get(i).getName());
					jalmelioThemeItem.setTag(records.get(i).getTag());
					jalmelioThemeItem.setDescription(records.get(i)
							.getDescription());
					jalmelioThemeItem.setPackageName(records.get(i)
							.getPackageName());
					jalmelioThemeItem.setSize(records.get(i).getSize());
					jalmelioThemeItem.setRate(Integer.valueOf(records.get(i).getRate()));
					jalmelioThemeItem.setDown(Integer.valueOf(records.get(i).getDown()));
					jalmelioThemeItem.setDynamic(records.get(i).getDynamic());
					jalmelioThemeItem.setThumbUrl(records.get(i).getThumbUrl());
					jalmelioThemeItem
							.setSpicMainUrl(records.get(i).getSpicMainUrl());
					jalmelioThemeItem.setBpicSecondUrl(records.get(i)
							.getBpicSecondUrl());
					jalmelioThemeItem
							.setLoadItemUrl(records.get(i).getLoadItemUrl());
					jalmelioThemeItem.setWriter(records.get(i).getWriter());
					Debug.i("jalmelio", ">>>>>>>>>>\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd>>>>>>>>>>>>"
							+ records.get(i).getName() + "&&&www"
							+ records.get(i).getUnitStatus());
					DownloadUnit aUnit = new DownloadUnit(jalmelioThemeItem,
							Jalmelio_Param.JALMELIO_FOLDER_THEME);

					/* 数据库中保存为下载中的任务 重新载入后置成暂停状态 */
					if (records.get(i)
							.unitStatus
							.equals(Integer
									.valueOf(
											DownloadUnit.UnitStatusEnum.Downloading.value)
									.toString())) {
						// Records hold the status as text, so the Downloading enum value is turned
						// into its decimal string before the comparison.
						aUnit.setUnitStatus(DownloadUnit.UnitStatusEnum.Pause.value);
					} else {
						// Any other stored status string is copied unchanged.
						aUnit.setUnitStatus(records.get(i).unitStatus);
					}
					Debug.i("weiwei", ">>>>>>>>>>\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd>>>>>>>>>>>>"
							+ records.get(i).getName() + "&&&8899"
							+ records.get(i).getUnitStatus());
					addUnit(aUnit);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	public void addExistApkFromDic(){
	}
	
	/**
	 * Always returns true, since a freshly created list is never null; it also replaces any list
	 * held earlier in the static field.
	 */
	private boolean initDownloadList(){
		unitList=new ArrayList<DownloadUnit>();
		if(unitList!=null){
			return true;
		}
		else{
			return false;
		}
	}
	
	public void addUnit(DownloadUnit unit){
		if(unitList!=null){
			unitList.add(unit);
		}
	}
	
	/**
	 * List.remove throws IndexOutOfBoundsException when index is out of range.
	 */
	public void removeUnit(int index){
		if(unitList!=null){
			unitList.remove(index);
		}
	}
	/**
	 * Removes only the first element equal to unit and leaves the database row alone.
	 */
	public void removeUnit(DownloadUnit unit){
		if(unitList!=null){
			unitList.remove(unit);
		}
	}
	
	public DownloadUnit getUnitByIndex(int index){
		return unitList!=null?unitList.get(index):null;
	}	
	
	/**
	 * Deletes the stored row keyed by the unit's cateid and returns the helper's result; the
	 * in-memory list is left unchanged.
	 */
	public long removeUnitFromDB(DownloadUnit unit) {
		String themeId = unit.getThemeItem().getCateid();
		if (themeId != null) {
			themeId = themeId.toString();
		}
		Debug.i("downloading", ">>>>>>>>themeId<<<<<<<<<<<<<<<<<<" + themeId);
		ThemeDBHelper dbHelper = new ThemeDBHelper(Settings.mContext);
		long res = dbHelper.DelLocalTheme(themeId);
		Debug.i("downloading", ">>>>>>>>downloading<<<<<<<<<<<<<<<<<<" + res);
		return res;
	}
	
	/**
	 * -1 marks a missing list, distinct from 0 for an empty one.
	 */
	public int getUnitCount(){
		return unitList!=null?unitList.size():-1;
	}

	/**
	 * Counts units whose state is Downloading; the temporary list is used only for its size.
	 * Returns -1 when the list is missing.
	 */
	public int getDownloadingUnitByState(){
		if(unitList!=null){
			List<DownloadUnit> unitDownloading=new ArrayList<DownloadUnit>();
			for(DownloadUnit unit:unitList){
				if(unit.getUnitState()==DownloadUnit.UnitStatusEnum.Downloading){
					unitDownloading.add(unit);
				}
			}
			return unitDownloading.size();
		}
		return -1;
	}
	
	/* 根据文件id 获得 下载列表中的unit */
	public DownloadUnit getUnitByFileId(String id){
		// Returns the first unit whose checkByFileId matches, or null; an exception from one unit
		// is logged and the search moves on to the next.
		for(int i=0;i<unitList.size();i++){
			try{
				if(unitList.get(i).checkByFileId(id)){
					return unitList.get(i);
				}	
			}catch(Exception e){e.printStackTrace();}
				
		}
		return null;
	}
	public List<DownloadUnit> getDownloadingList(){
		// Hands out the shared list itself, so changes made by the caller change this manager's
		// list.
		return unitList!=null?unitList:null;
	}
	
	/**
	 * showNum becomes the larger of the configured row count and the unit count: with
	 * listShowingNumber 10, 15 units give 15 and 4 units give 10.
	 */
	public void initShowNum(){
		if(Settings.listShowingNumber < getUnitCount()){
			showNum=getUnitCount();
		}else{
			showNum=Settings.listShowingNumber;
		}	
	}
	
	/**
	 * Lowers showNum to the unit count only when the configured number exceeds it: 10 configured
	 * and 4 units give 4; 10 configured and 12 units leave showNum as it was.
	 */
	public void resumShowNum(){
		if(Settings.listShowingNumber > getUnitCount()){
			showNum=getUnitCount();
		}
	}
	
	public int getShowNum(){
		return showNum;
	}
}
