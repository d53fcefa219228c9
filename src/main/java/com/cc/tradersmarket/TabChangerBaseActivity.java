/*
 * A TabActivity base that holds fields for the session, the drawer items and the drawer views. Its
 * onCreate only calls the superclass, so no code in this class assigns those fields.
 */
package com.cc.tradersmarket;

import android.app.TabActivity;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.widget.ListView;

import dataobject.DrawerItem;
import dataobject.SessionDetails;

import java.util.List;

public class TabChangerBaseActivity extends TabActivity {

	
	
    SessionDetails sessionDetails;
    List<DrawerItem> dataList;
    
 
	public DrawerLayout drawerLayout;
    ListView leftMenuView;
    private ActionBarDrawerToggle mDrawerToggle;
    

    
    
   @Override
protected void onCreate(Bundle savedInstanceState) {
	   
	   super.onCreate(savedInstanceState);

   }
   
 

   
}
