/*
 * Invitation record stored by ORMLite in InviteMessageTable, whose status column holds an ordinal
 * of the nested enum; getStatus turns that int back into the enum.
 */
package com.zenmerix.cuiduoduo.module;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "InviteMessageTable")
public class InviteMessage {
    
    @DatabaseField(columnName = "id", generatedId = true)
    public int id;
    
    @DatabaseField(columnName = "username")
    public String from;
    
    @DatabaseField(columnName = "groupid")
    public String groupId;
    
    @DatabaseField(columnName = "groupname")
    public String groupName;
    
    @DatabaseField(columnName = "time")
    public long time;
    
    @DatabaseField(columnName = "reason")
    public String reason;
    
    /**
     * Holds InviteMesageStatus.ordinal(), so reordering or inserting enum constants changes the
     * meaning of rows already saved.
     */
    @DatabaseField(columnName = "status")
    public int status;
    
    @DatabaseField(columnName = "isread")
    public boolean isread = false;

    /**
     * Constant order is the stored encoding: BEINVITEED is 0 through REFUSED at 5.
     */
    public enum InviteMesageStatus{
        BEINVITEED, BEREFUSED, BEAGREED, BEAPPLYED, AGREED, REFUSED
    }

    /**
     * Compares status with each constant's ordinal in turn; for example 3 yields BEAPPLYED, while
     * 7 or -1 match nothing and fall through.
     */
    public InviteMesageStatus getStatus() {
        if(status == InviteMesageStatus.BEINVITEED.ordinal()){
            return InviteMesageStatus.BEINVITEED;
        }else if(status == InviteMesageStatus.BEREFUSED.ordinal()){
            return InviteMesageStatus.BEREFUSED;
        }else if(status == InviteMesageStatus.BEAGREED.ordinal()){
            return InviteMesageStatus.BEAGREED;
        }else if(status == InviteMesageStatus.BEAPPLYED.ordinal()){
            return InviteMesageStatus.BEAPPLYED;
        }else if(status == InviteMesageStatus.AGREED.ordinal()){
            return InviteMesageStatus.AGREED;
        }else if(status == InviteMesageStatus.REFUSED.ordinal()){
            return InviteMesageStatus.REFUSED;
        }
        // Any status outside 0 to 5 is read as BEINVITEED.
        return InviteMesageStatus.BEINVITEED;
        
    }
}
