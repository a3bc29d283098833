package com.hp.systinet.platform.sctools.group;

import com.hp.systinet.platform.sctools.L10nSCTools;
import com.hp.systinet.security.usergroup.GroupApi;
import com.hp.systinet.spring.BeanFactoryHelper;
import com.hp.systinet.um.group.LocalizedGroupException;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hp.systinet.localization.L10n;
import org.hp.systinet.localization.LocalizedRuntimeException;
import org.systinet.uddi.InvalidParameterException;
import org.systinet.uddi.client.struct.ListDescription;
import org.systinet.uddi.group.struct.FindQualifier;
import org.systinet.uddi.group.struct.FindQualifierArrayList;
import org.systinet.uddi.group.struct.Find_group;
import org.systinet.uddi.group.struct.GroupInfo;
import org.systinet.uddi.group.struct.GroupInfoArrayList;
import org.systinet.uddi.group.struct.GroupInfoArrayListIterator;
import org.systinet.uddi.group.struct.GroupList;

/**
 * Runs group searches so that results look as if the pending removals and additions in
 * ProxySettings were already applied. The lists returned by the API are cloned, and only the
 * clones are edited.
 */
class GroupApiProxy {

    private static final Log log = LogFactory.getLog(GroupApiProxy.class.getName());

    /**
     * Either array may be null or empty, which means there is nothing to do.
     */
    static class ProxySettings {
        private String[] removeGroups;
        private GroupInfo[] addGroups;

        public String[] getGroupsToRemove() {
            return removeGroups;
        }

        public void setGroupsToRemove(String[] toRemove) {
            removeGroups = toRemove;
        }

        public GroupInfo[] getGroupsToAdd() {
            return addGroups;
        }

        public void setGroupsToAdd(GroupInfo[] groupsToAdd) {
            addGroups = groupsToAdd;
        }
    }

    /**
     * Gets group from API core and plugs that settings for adding and removing groups to it.
     *
     * @param filter  name "filter" of a group
     * @param listHead number of the first group to present
     * @param maxRows number of groups to present (max)
     * @param sortBy sort method
     * @param settings for removing and adding groups
     */
    static GroupList getGroups(String filter, int listHead, int maxRows, FindQualifier sortBy, ProxySettings settings) throws InvalidParameterException, LocalizedGroupException {
        boolean needToAdd = settings.getGroupsToAdd() != null && settings.getGroupsToAdd().length > 0;
        boolean needToRemove = settings.getGroupsToRemove() != null && settings.getGroupsToRemove().length > 0;

        FindQualifierArrayList f = new FindQualifierArrayList();
        f.add(FindQualifier.approximateMatch);
        f.add(sortBy);

        Find_group find_group = new Find_group();
        find_group.setName(filter);
        find_group.setFindQualifierArrayList(f);

        // Added groups can fall anywhere in the sort order, so the whole filtered list is fetched.
        // addGroups then sorts it and cuts out the listHead/maxRows page itself. Without
        // additions, the requested page is fetched directly.
        if (needToAdd) {
            find_group.setListHead(1);
            find_group.setMaxRows(Integer.MAX_VALUE);
        } else {
            find_group.setListHead(listHead);
            find_group.setMaxRows(maxRows);
        }

        GroupApi groupApi = (GroupApi) BeanFactoryHelper.getBean(GroupApi.class);
        GroupList originalGroups = groupApi.find_group(find_group);

        GroupList groups = null;
        try {
            // Edits below work on this copy, not on the list returned by the API.
            groups = (GroupList) originalGroups.clone();
        } catch (CloneNotSupportedException e) {
            log.error("Cloning of GroupList is not supported.");
            throw new LocalizedRuntimeException(new L10nSCTools("GroupHelper.errorGettingGroups"));
        }

        // Removals run before additions, so a group that is both removed and added ends up
        // present.
        if (needToRemove) {
            for (String groupName: settings.getGroupsToRemove()) {
                // find_group is passed so that a removal can move its list head for later refills.
                removeGroup(groups, filter, find_group, sortBy, groupName);
            }
        }

        if (needToAdd) {
            groups = addGroups(groups, filter, listHead, maxRows, sortBy, settings.getGroupsToAdd());
        }

        return groups;
    }

    /**
     * Get groups for a particular user and plug settings for adding and removing groups to it.
     *
     * @param loginName  login name of the user
     * @param settings for removing and adding groups
     */
    static GroupList getGroupsForUser(String loginName, ProxySettings settings) throws InvalidParameterException {
        GroupApi groupApi = (GroupApi) BeanFactoryHelper.getBean(GroupApi.class);
        GroupList originalGroupList = groupApi.where_amI(loginName);

        GroupList groupList = null;
        try {
            groupList = (GroupList) originalGroupList.clone();
        } catch (CloneNotSupportedException e) {
            log.error("Cloning of GroupList is not supported.");
            throw new LocalizedRuntimeException(new L10nSCTools("GroupHelper.errorGettingGroups"));
        }

        if (settings.getGroupsToRemove() != null && settings.getGroupsToRemove().length > 0) {
            for (String groupName: settings.getGroupsToRemove()) {
                // A user's group list is not paged, so removal only drops the entry and never
                // refills.
                removeGroupFromResult(groupList, null, 0, groupName);
            }
        }
        if (settings.getGroupsToAdd() != null && settings.getGroupsToAdd().length > 0) {
            // Added groups are appended unsorted.
            groupList = insertGroups(groupList, settings.getGroupsToAdd());
        }

        return groupList;
    }

    /**
     * Removes one group from previously fetched result list. It needs to gather stuff to be able to reasonably fill the result up
     * to desired capacity and also update some other properties.
     *
     * @param groups the original result set
     * @param filter the name filter used to filter groups
     * @param find_group the find_group structure used to call api core
     * @param sortBy the sort method
     * @param removeGroup the group name that should be removed
     */
    private static void removeGroup(GroupList groups, String filter, Find_group find_group, FindQualifier sortBy, String removeGroup) throws InvalidParameterException, LocalizedGroupException {
        // removed means the group was on the current page. The hint tells whether it matches the
        // filter, that is, whether it counts in the total at all.
        boolean removed = removeGroupFromResult(groups, filter, find_group.getMaxRows(), removeGroup);
        boolean isGroupInResultHint = GroupHelper.matchesFilter(filter, removeGroup);

        // A group found on the page must have matched the filter, so the hint is corrected.
        if (removed && !isGroupInResultHint) {
            log.warn("Hinting needs upgrade. Group was removed, but it was not signalized by hint method.");
            isGroupInResultHint = true;
        }

        if (isGroupInResultHint) {
            if (removed) {
                //the group was removed from the range, so fill the gap with the next group
                GroupList nextGroupList = fetchNextGroup(find_group);
                GroupInfoArrayList anotherGroups = nextGroupList.getGroupInfoArrayList();
                if (anotherGroups == null || anotherGroups.size() <= 0) {
                    //there are no more groups: decrement include count
                    groups.getListDescription().setIncludeCount(groups.getListDescription().getIncludeCount() - 1);
                } else {
                    //there are more: so reuse them
                    groups.addGroupInfo(anotherGroups.get(0));
                }
                // the page now reaches one group further, so a later refill starts after it
                find_group.setListHead(find_group.getListHead() + 1);
            } else if (groups.getListDescription() != null && groups.getListDescription().getIncludeCount() > 0) {
                //the group is not in the range; if it lies before the range, the range has to be shifted by one

                String firstName = groups.getGroupInfoArrayList().get(0).getName();

                //find out if it is before the range
                boolean before = false;
                // Position is decided by comparing with the first name on the page in the active
                // sort direction, with the locale collator that orders the groups.
                int result = L10n.getCollator().compare(removeGroup, firstName);
                if (sortBy.equals(FindQualifier.sortByNameAsc)) {
                    if (result < 0) {
                        before = true;
                    }
                } else if (sortBy.equals(FindQualifier.sortByNameDesc)) {
                    if (result > 0) {
                        before = true;
                    }
                } else {
                    // Only name sorting is supported here.
                    log.error("Sort by " + sortBy + " not supported.");
                    throw new LocalizedRuntimeException(new L10nSCTools("GroupHelper.errorGettingGroups"));
                }

                //if it was before the range, drop the first group and append the next one after the range
                if (before) {
                    GroupInfoArrayList newList = fetchNextGroup(find_group).getGroupInfoArrayList();
                    // the range moved by one, so a later refill starts one group further
                    find_group.setListHead(find_group.getListHead() + 1);
                    GroupInfoArrayList currentList = groups.getGroupInfoArrayList();
                    currentList.remove(0);

                    if (newList == null || newList.size() <= 0) {
                        //there are no more groups: decrement include count
                        groups.getListDescription().setIncludeCount(groups.getListDescription().getIncludeCount() - 1);
                    } else {
                        //there are more: so put first element from next list to our old range
                        currentList.add(newList.get(0));
                    }
                }
            }

            //finally decrement count
            if (isGroupInResultHint) {
                ListDescription listDescription = groups.getListDescription();
                if (listDescription != null) {
                    listDescription.setActualCount(listDescription.getActualCount() - 1);
                }
            }
        }
    }

    /**
     * Adds groups to the list and care of sorting and clipping (clipping by listHead and maxRows) of it.
     *
     * @param groupList list we want to add groups into (current list will be modified)
     * @param filter filter for name
     * @param listHead starting row
     * @param maxRows number of rows to stop at
     * @param sortBy sort order like ascending, descending
     * @param add groups to add into list
     */
    private static GroupList addGroups(GroupList groupList, String filter, int listHead, int maxRows, FindQualifier sortBy, GroupInfo add[]) throws InvalidParameterException {
        // Additions are merged into the full list, which is then sorted, filtered and paged
        // locally.
        insertGroups(groupList, add);
        List<GroupInfo> groups = new ArrayList<GroupInfo>();
        GroupInfoArrayList groupInfoArrayList = groupList.getGroupInfoArrayList();
        Iterator<GroupInfo> iterator = groupInfoArrayList.iterator();
        while (iterator.hasNext()) {
            GroupInfo groupInfo = iterator.next();
            groups.add(groupInfo);
        }

        //sort group list according to the sort method, using a locale sensitive collator
        Collections.sort(groups, new Comparator<GroupInfo>() {

            @Override
            public int compare(GroupInfo o1, GroupInfo o2) {
                if (o1.getName() == null || o2.getName() == null) {
                    return -1;
                } else {
                    // Sorted with the locale collator: ascending when sortBy is "sortByNameAsc",
                    // descending for any other value.
                    Collator collator = L10n.getCollator();

                    if (sortBy.getValue().equals("sortByNameAsc")) { //if ascending
                        return collator.compare(o1.getName(), o2.getName());
                    } else {
                        return collator.compare(o2.getName(), o1.getName());
                    }
                }
            }
        });

        boolean addAll = false;
        // A null or empty filter keeps every group.
        if (filter == null || filter.equals("")) {
            addAll = true;
        }
        //remove groups which don't match the filter
        if (!addAll) {
            // Matching is case-insensitive, and the filter acts as a prefix unless '%' already
            // ends it. For example, "Dev%ops" becomes "dev%ops%", then \Qdev\E.*\Qops\E.*, so
            // "devteam-ops" matches.
            filter = filter.toLowerCase();
            if (!filter.endsWith("%")) {
                filter += '%';
            }
            //'%' is the only wildcard, the rest of the filter is matched literally
            String[] filterParts = filter.split("%", -1);
            StringBuilder regex = new StringBuilder();
            for (int i = 0; i < filterParts.length; i++) {
                if (i > 0) {
                    regex.append(".*");
                }
                if (filterParts[i].length() > 0) {
                    regex.append(Pattern.quote(filterParts[i]));
                }
            }
            Pattern p = Pattern.compile(regex.toString());

            Iterator<GroupInfo> iterator1 = groups.iterator();
            while (iterator1.hasNext()) {
                GroupInfo groupInfo = iterator1.next();
                // matches() needs the whole name to match, so the first filter part is anchored at
                // the start.
                Matcher m = p.matcher(groupInfo.getName().toLowerCase());

                if (!m.matches()) {
                    iterator1.remove();
                }
            }
        }

        //create array with left groups
        GroupList newGroupList = new GroupList();
        newGroupList.setTruncated(groupList.getTruncated());

        //add desired element range according list head and max rows
        for (int i = listHead; i - listHead < maxRows && i - 1 < groups.size(); i++) {
            GroupInfo groupInfo = groups.get(i - 1);
            newGroupList.addGroupInfo(groupInfo);
        }

        //set right list description
        ListDescription listDescription = new ListDescription();
        // This is the total number of matching groups, not the page size.
        listDescription.setActualCount(groups.size()); //count of all groups matching the filter
        listDescription.setListHead(listHead);

        if (groups.size() == 0) {
            listDescription.setIncludeCount(0);
        }
        else {
            // The include count is the number of groups on the page.
            listDescription.setIncludeCount(newGroupList.getGroupInfoArrayList().size());
        }

        newGroupList.setListDescription(listDescription);

        return newGroupList;
    }

    /**
     * Starts a new search query that returns only one group. Original query is not modified.
     * Listhead of a group is shifted by "find_group.getMaxRows" number.
     * This method call API core method - so takes some time.
     */
    private static GroupList fetchNextGroup(Find_group find_group) throws InvalidParameterException, LocalizedGroupException {
        Find_group fetchMoreFindGroup = null;
        try {
            // A clone keeps the caller's query unchanged.
            fetchMoreFindGroup = (Find_group) find_group.clone();
        } catch (CloneNotSupportedException e) {
            log.error("Find_group doesn't support clone");
            throw new LocalizedRuntimeException(new L10nSCTools("GroupApiProxy.errorGettingGroups"), e);
        }
        // For example, head 11 with maxRows 10 queries head 21 for one row, the first group after
        // the page. A head past Integer.MAX_VALUE stays there, after every group.
        fetchMoreFindGroup.setListHead((int) Math.min((long) fetchMoreFindGroup.getListHead() + find_group.getMaxRows(), Integer.MAX_VALUE));
        fetchMoreFindGroup.setMaxRows(1);
        GroupApi groupApi = (GroupApi) BeanFactoryHelper.getBean(GroupApi.class);
        return groupApi.find_group(fetchMoreFindGroup);
    }

    /**
     * Removes group from given list. It will return true if group was removed and false otherwise.
     */
    private static boolean removeGroupFromResult(GroupList allGroups, String filter, int maxRows, String removeGroup) {
        // Matches the exact name and removes only the first occurrence. filter and maxRows are not
        // used.
        GroupInfoArrayList groups = allGroups.getGroupInfoArrayList();
        if (groups != null) {
            Iterator<GroupInfo> iterator = groups.iterator();
            while (iterator.hasNext()) {
                GroupInfo info = iterator.next();
                if (info.getName().equals(removeGroup)) {
                    iterator.remove();
                    return true;
                }
            }
        }
        return false;
    }

    private static GroupList insertGroups(GroupList groupList, GroupInfo[] addTheseGroups) throws InvalidParameterException {
        if (groupList == null) {
            groupList = new GroupList();
        }
        if (groupList.getGroupInfoArrayList() == null) {
            groupList.setGroupInfoArrayList(new GroupInfoArrayList());
        }

        // Groups whose exact name is already listed are skipped, including repeats within
        // addTheseGroups.
        for (GroupInfo groupToAdd: addTheseGroups) {
            boolean alreadyThere = false;
            GroupInfoArrayList groups = groupList.getGroupInfoArrayList();
            if (groups != null) {
                GroupInfoArrayListIterator iterator = groups.groupInfoArrayListIterator();
                if (iterator != null) {
                    while (iterator.hasNext()) {
                        GroupInfo group = iterator.next();
                        if (group != null && group.getName() != null) {
                            if (group.getName().equals(groupToAdd.getName())) {
                                alreadyThere = true;
                            }
                        }
                    }
                }
            }
            if (!alreadyThere) {
                groupList.getGroupInfoArrayList().add(groupToAdd);
                // groupList must carry a list description; each inserted group raises its actual
                // count by one.
                groupList.getListDescription().setActualCount(groupList.getListDescription().getActualCount() + 1);
            }
        }

        return groupList;
    }

}
