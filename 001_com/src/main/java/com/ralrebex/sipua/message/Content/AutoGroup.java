/*
 * Plain data holder for a group: its id, name, size text and member list.
 */
package com.ralrebex.sipua.message.Content;

import com.ralrebex.addressbook.Member;

import java.util.List;

public class AutoGroup
{
  public List<Member> autoModels;
  public String groupId;
  public String groupName;
  public String groupSize;
}
