/*
 * Static database helpers for groups, persons, group members, dynamics, comments, attachments,
 * join-review records and login logs, all backed by MyBatis statements in the fxMapper namespace.
 * Each method looks up a SqlSessionFactory, opens its own session in try-with-resources, runs one
 * mapped statement and closes the session, so the class holds no state between calls. Writes open
 * auto-commit sessions so each statement commits by itself, and work spread over several calls is
 * not one transaction. Every failure is caught and logged, so callers get 0 from writes and null
 * from reads instead of an exception.
 */
package cn.com.fenvavex.polabear.web.fx.util;

import cn.com.fenvavex.polabear.framework.util.Assert;
import cn.com.fenvavex.polabear.framework.util.ServiceLookupUtil;
import cn.com.fenvavex.polabear.web.fx.entity.EimGroupidcache;
import cn.com.fenvavex.polabear.web.fx.entity.EimLoginlog;
import cn.com.fenvavex.polabear.web.fx.entity.EimPerson;
import cn.com.fenvavex.polabear.web.fx.entity.FxAdjunct;
import cn.com.fenvavex.polabear.web.fx.entity.FxCheckPerson;
import cn.com.fenvavex.polabear.web.fx.entity.FxComment;
import cn.com.fenvavex.polabear.web.fx.entity.FxDynamicCondition;
import cn.com.fenvavex.polabear.web.fx.entity.FxGroup;
import cn.com.fenvavex.polabear.web.fx.entity.FxGroupPerson;
import cn.com.fenvavex.polabear.web.fx.entity.FxGroupSy;
import cn.com.fenvavex.polabear.web.fx.entity.FxPerson;

import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;

import org.apache.ibatis.session.RowBounds;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;

/**
 * Only static methods; callers never need an instance, and each call is independent of the order
 * of earlier calls.
 */
public class FxDBHelp {
    
    /**
     * All failures below are logged at info level through java.util.logging and never rethrown, so
     * this log is the only trace of a failed statement.
     */
    private static final Logger log = Logger.getLogger(FxDBHelp.class.getName());
    
    /**
     * The factory is looked up again on every call and nothing is cached here, so each helper pays
     * for one service lookup before opening its session.
     */
    private static SqlSessionFactory getSqlSessionFactory()
    {  
        // The cast assumes the registered service is a SqlSessionFactory; the lookup's behaviour
        // when none is registered is decided by ServiceLookupUtil.
        return (SqlSessionFactory)ServiceLookupUtil.lookupService(SqlSessionFactory.class);
    } 
    
//====================定域群===========================================================================================================
    /** 
     * 新增群组配置信息
     * @param group
     * @return
     */
    public static int addGroupDB(FxGroup group){
        // A failure in the factory lookup itself happens before the try block, so it is not caught
        // here and leaves the method.
        SqlSessionFactory factory = getSqlSessionFactory();
        int status = 0;
        // openSession(true) turns on auto-commit; a default session that is closed without
        // commit() rolls back its changes, so without true the insert would be lost when the try
        // block ends.
        try(SqlSession session = factory.openSession(true)) {
            // insert returns the number of rows written, normally 1; status stays 0 when the
            // statement throws, which the caller cannot tell apart from nothing being written.
            status = session.insert("fxMapper.addGroup", group);
        } catch (Exception e) {
            // toString gives the exception class and message but no stack trace.
            log.info("添加群组异常："+e.toString());
        }
        return status;
    }
    /** 
     * 新增群组配置信息
     * @param group
     * @return
     */
    public static int addGroupDB2(FxGroupSy group){
        // Same flow as addGroupDB, but for an FxGroupSy through the separate addGroup2 statement.
        SqlSessionFactory factory = getSqlSessionFactory();
        int status = 0;
        try(SqlSession session = factory.openSession(true)) {
            // Returns the affected row count, or 0 if the insert throws.
            status = session.insert("fxMapper.addGroup2", group);
        } catch (Exception e) {
            log.info("添加群组异常："+e.toString());
        }
        return status;
    }
    /**
     * 根据群组名称关键字搜索群组
     * @param text 关键字
     * @param pageNum 页号，起始值：0，第二页，令pageNum=1
     * @param pageSize 页行数
     * @return
     */
    public static List<FxGroup> seekGroupDB(String text,Integer pageNum, Integer pageSize){
        // Stays null when the query fails; a query that matches nothing returns an empty list
        // instead, so null means failure.
        List<FxGroup> list = null;
        SqlSessionFactory factory = getSqlSessionFactory();
        try(SqlSession session = factory.openSession()) {
            // When either page value counts as empty to Assert.isEmpty, every matching row is
            // returned with no paging.
            if (Assert.isEmpty(pageNum) || Assert.isEmpty(pageSize)) {
                // The keyword is wrapped in percent signs before it is passed, so "abc" is sent as
                // "%abc%"; a null text becomes "%null%" by string concatenation.
                list = session.selectList("fxMapper.seekGroup", "%"+text+"%");
            }else {
                // RowBounds takes a row offset and a row limit; pageNum is the page number from 0,
                // so pageNum 1 with pageSize 10 skips 10 rows and returns rows 11 to 20.
                RowBounds rowBounds = new RowBounds(pageNum * pageSize, pageSize);
                list = session.selectList("fxMapper.seekGroup", "%"+text+"%", rowBounds);
            }
        } catch (Exception e) {
            log.info("根据<"+text+">关键字搜索群组异常："+e.toString());
        }
        return list;
    }
    /**
     * 根据群组id更新群组信息
     * @param group
     * @return
     */
    public static int updateGroupByIdDB(FxGroup group){
        SqlSessionFactory factory = getSqlSessionFactory();
        int status = 0;
        try(SqlSession session = factory.openSession(true)) {
            // update returns the number of rows changed, so 0 means no group had that id or the
            // update failed.
            status = session.update("fxMapper.updateGroupById",group);
        } catch (Exception e) {
            // If group were null and the update threw, this getter would throw in turn and that
            // exception would leave the method.
            log.info("根据id<"+group.getGroupId()+">更新群组信息异常"+e.toString());
        }
        return status;
    }
    
    /**
     * 根据群组id查找群组信息
     * @param groupId
     * @return
     */
    public static FxGroup selectGroupByIdDB(String groupId){
        SqlSessionFactory factory = getSqlSessionFactory();
        FxGroup group =null;
        // Reads use a default session; nothing is written, so no commit is needed before close.
        try(SqlSession session = factory.openSession()) {
            // selectOne returns null when no row matches; more than one row makes it throw, which
            // is caught below, so a duplicated id also ends in null.
            group = session.selectOne("fxMapper.selectGroupById", groupId);
        } catch (Exception e) {
            log.info("根据id<"+groupId+">查找群组信息异常"+e.toString());
        }
        return group;
    }
//====================定域人员===========================================================================================================
    /**
     * 新增定域人员
     * @param person
     * @return
     */
    public static int addPersonDB(FxPerson person){
        SqlSessionFactory factory = getSqlSessionFactory();
        int status = 0;
        try(SqlSession session = factory.openSession(true)) {
            // Same auto-commit insert pattern; 0 is returned when the insert throws.
            status=session.insert("fxMapper.addPerson", person);
        } catch (Exception e) {
            log.info("添加注册人员异常"+e.toString());
        }
        return status;
    }
    
    /**
     * 根据id 查询定域人信息
     * @param personId 人员id
     * @return
     */
    public static FxPerson selectPersonByIdDB(String personId){
        SqlSessionFactory factory = getSqlSessionFactory();
        FxPerson person =null;
        try(SqlSession session = factory.openSession()) {
            // Returns null both when no person has this id and when the lookup fails or finds
            // several rows.
            person = session.selectOne("fxMapper.selectPersonById", personId);
        } catch (Exception e) {
            log.info("根据id<"+personId+">查找人员异常"+e.toString());
        }
        return person;
    }
    
    /**
     * 查询全部定域人信息
     * @return
     */
    public static List<FxPerson> selectPersonAllDB(){
        SqlSessionFactory factory = getSqlSessionFactory();
        List<FxPerson> fxPeopleList =null;
        try(SqlSession session = factory.openSession()) {
            // Loads the whole table with no paging; the catch logs no exception text, so a failure
            // shows only the fixed message.
            fxPeopleList = session.selectList("fxMapper.selectPersonAll");
        } catch (Exception e) {
            log.info("货物人员全部信息异常");
        }
        return fxPeopleList;
    }
    
    /**
     * 根据person持有的id更新人员信息
     * @param person
     * @return
     */
    public static int updatePersonByIdDB(FxPerson person) {
        SqlSessionFactory factory = getSqlSessionFactory();
        int status = 0;
        try(SqlSession session = factory.openSession(true)) {
            // The count is returned from inside the try; the session is closed after the value is
            // taken, and auto-commit has already stored the change.
            status = session.update("fxMapper.updatePersonById",person);
            return status; 
        } catch (Exception e) {
            log.info("更新id为<"+person.getPersonId()+">的人员信息失败");
        }
        // Reached only when the update threw, so failures and zero matched rows both give 0.
        return 0;
    }
    
    /**
     * 新增ocs人员
     * @param person
     * @return
     */
    public static int addOcsPersonDB(EimPerson person){
        int status = 0; 
        SqlSessionFactory factory = getSqlSessionFactory();
        try(SqlSession session = factory.openSession(true)) {
            // Writes an EimPerson through its own addOcsPerson statement, separate from
            // addPersonDB, so a person stored in one table is not written to the other by these
            // calls.
            status = session.insert("fxMapper.addOcsPerson", person);
        } catch (Exception e) {
            log.info("添加ocs人员异常"+e.toString());
        }
        return status;
    }
    
    /**
     * 根据OCS 用户id查询人员
     * @param personId 人员id
     * @return
     */
    
    public static EimPerson selectOcsPersonByIdDB(String personId){
        SqlSessionFactory factory = getSqlSessionFactory();
        EimPerson person =null;
        try(SqlSession session = factory.openSession()) {
            // selectOne semantics as in selectPersonByIdDB: null for no match, failure or several
            // matches.
            person = session.selectOne("fxMapper.selectOcsPersonById", personId);
        } catch (Exception e) {
            log.info("根据id<"+personId+">查询ocs人员异常"+e.toString());
        }
        return person;
    }
//====================群组人员===========================================================================================================

    /**
     * 群组添加人员信息
     * @param groupPerson 关联人员与群组关联对象
     * @return
     */
    public static int addGroupPersonDB(FxGroupPerson groupPerson){
        SqlSessionFactory factory = getSqlSessionFactory();
        int status = 0;
        try(SqlSession session = factory.openSession(true)) {
            // Each call inserts one group-member link; calling twice with the same pair leaves the
            // result to the table's keys, and a rejected insert returns 0.
            status = session.insert("fxMapper.addGroupPerson",groupPerson);
        } catch (Exception e) {
            log.info("群组添加人员失败"+e.toString());
        }
        return status;
    }
    
    /**
     * 删除群组中人员信息
     * @param groupPerson
     * @return
     */
    public static int deleteGroupPersonDB(FxGroupPerson groupPerson){
        SqlSessionFactory factory = getSqlSessionFactory();
        int status = 0;
        try(SqlSession session = factory.openSession(true)) {
            // Returns the number of links removed; 0 when the person was not in the group or the
            // delete failed.
            status = session.delete("fxMapper.deleteGroupPerson",groupPerson);
        } catch (Exception e) {
            log.info("人员退出群组失败");
        }
        return status;
    }
    
    /**
     * 查询群组中人员信息
     * @param groupPerson
     * @param pageNum 页号，起始值：0，第二页，令pageNum=1
     * @param pageSize 页行数
     * @return
     */
    public static List<FxGroupPerson> selectGroupPersonByQueryDB(FxGroupPerson groupPerson, Integer pageNum, Integer pageSize){
        List<FxGroupPerson> list = null;
        SqlSessionFactory factory = getSqlSessionFactory();
        try(SqlSession session = factory.openSession()) {
            
            // pageNum is the page number from 0 and pageSize the rows per page, as in seekGroupDB.
            if (Assert.isEmpty(pageNum) || Assert.isEmpty(pageSize)) {
                // The whole groupPerson object is the parameter, so the mapped statement decides
                // which of its fields filter the rows.
                list = session.selectList("fxMapper.selectGroupPersonByQuery", groupPerson);
            }else {
                // The offset is computed in int arithmetic, so very large values wrap around; for
                // example pageNum 300000 with pageSize 10000 gives 3,000,000,000, which exceeds
                // Integer.MAX_VALUE and turns negative.
                RowBounds rowBounds = new RowBounds(pageNum * pageSize, pageSize);
                list = session.selectList("fxMapper.selectGroupPersonByQuery",groupPerson,rowBounds);
            }
        } catch (Exception e) {
            log.info("查询群组人员异常");
        }
        return list;
    }
//=========================动态=======================================================================================================
    /**
     * 添加动态
     * @param Condition 动态
     * @return
     */
    public static int addDynamicConditionDB(FxDynamicCondition Condition){
        int status = 0;
        SqlSessionFactory factory = getSqlSessionFactory();
        try(SqlSession session = factory.openSession(true)) {
            // Auto-commit insert of one dynamic; 0 when it throws.
            status =  session.insert("fxMapper.addDynamicCondition", Condition);
        } catch (Exception e) {
            log.info("添加人员动态异常"+e.toString());
        }
        return status;
    }
    
    /**
     * 根据id查询动态
     * @param conditionId 动态id
     * @return
     */
    public static FxDynamicCondition selectConditionByIdDB(String conditionId){
        FxDynamicCondition condition = null;
        SqlSessionFactory factory = getSqlSessionFactory();
        try(SqlSession session = factory.openSession()) {
            // Null when no dynamic has this id, when several rows match, or when the query fails.
            condition =  session.selectOne("fxMapper.selectConditionById", conditionId);
        } catch (Exception e) {
            log.info("根据id<"+conditionId+"查询动态异常"+e.toString());
        }
        return condition;
    }
    
    /**
     * 根据动态id修改动态信息
     * @param condition 动态
     * @return
     */
    public static int updateConditionByIdDB(FxDynamicCondition condition){
        SqlSessionFactory factory = getSqlSessionFactory();
        int status = 0;
        try(SqlSession session = factory.openSession(true)) {
            // Returns the number of rows changed; 0 covers both an unknown id and a failure.
            status = session.update("fxMapper.updateConditionById",condition);
        } catch (Exception e) {
            log.info("修改动态信息失败"+e.toString());
        }
        return status;
    }
    
    /**
     * 根据条件查找动态信息
     * @param condition 动态
     * @param pageNum 页号，起始值：0，第二页，令pageNum=1
     * @param pageSize 页行数
     * @return
     */
    public static List<FxDynamicCondition> selectConditionByQueryDB(FxDynamicCondition condition,Integer pageNum,Integer pageSize){
        List<FxDynamicCondition> list = null;
        SqlSessionFactory factory = getSqlSessionFactory();
        try(SqlSession session = factory.openSession()) {
            
            if (Assert.isEmpty(pageNum) ||Assert.isEmpty(pageSize)) {
                // With no paging the full filtered list is returned, for example when the caller
                // wants every dynamic matching the condition.
                list = session.selectList("fxMapper.selectConditionByQuery", condition);
            }else {
                RowBounds rowBounds = new RowBounds(pageNum * pageSize, pageSize);
                // Paged form: pageNum 2 with pageSize 5 skips 10 rows and returns rows 11 to 15.
                list = session.selectList("fxMapper.selectConditionByQuery",condition,rowBounds);
            }
        } catch (Exception e) {
            log.info("根据条件查找人员动态异常"+e.toString());
        }
        return list;
    }
//=========================评论=========================================================================================================

    /**
     * 添加动态评论
     * @param comment
     * @return 0,插入异常
     */
    public static int addCommentDB(FxComment comment){
        int status = 0;
        SqlSessionFactory factory = getSqlSessionFactory();
        try(SqlSession session = factory.openSession(true)) {
            // The returned row count is 0 on failure, which is the only error signal the caller
            // receives.
            status = session.insert("fxMapper.addComment",comment);
        } catch (Exception e) {
            log.info("添加人员评论异常"+e.toString());
        }
        return status;
    }
    
    /**
     * 根据评论实体内容查询评论 (查全)
     * @param comment
     * @return
     */
    public static List<FxComment> selectCommentByQuery(FxComment comment){
        List<FxComment> list = null;
        SqlSessionFactory sqlSessionFactory = getSqlSessionFactory();
        // This read opens an auto-commit session; a select changes nothing, so auto-commit has no
        // effect on the result.
        try(SqlSession session = sqlSessionFactory.openSession(true)) {
             // Returns every matching comment with no paging; null only when the query fails.
             list = session.selectList("fxMapper.selectCommentByQuery", comment);
        } catch (Exception e) {
            log.info("根据条件查询人员异常"+e.toString());
        }
        return list;
    }
//================附件===========================================================================================================
    
    /**
     * 插入附件
     * @param adjunct
     * @return
     */
    public static int addAdjunctDB(FxAdjunct adjunct){
        int status = 0;
        SqlSessionFactory factory = getSqlSessionFactory();
        try(SqlSession session = factory.openSession(true)) {
            // Auto-commit insert of one attachment row; 0 when it throws.
            status = session.insert("fxMapper.addAdjunct",adjunct);
        } catch (Exception e) {
            log.info("添加附件异常"+e.toString());
        }
        return status;
    }
    
    /**
     * 根据id查询附件 单个查询
     * @param adjunctId 附件id
     * @return
     */
    public static FxAdjunct selectAdjunctByIdDB(String adjunctId){
        FxAdjunct adjunct = null;
        SqlSessionFactory sqlSessionFactory = getSqlSessionFactory();
        try(SqlSession session = sqlSessionFactory.openSession(true)) {
            // Null for no match, several matches or a failed query.
            adjunct = session.selectOne("fxMapper.selectAdjunctById", adjunctId);
        } catch (Exception e) {
            log.info("根据id<"+adjunctId+">查询附件信息异常"+e.toString());
        }
        return adjunct;
    }
    
    /**
     * 根据条件查询附件 (查全)
     * @param adjunct
     * @return
     */
    public static List<FxAdjunct> selectAdjunctByQueryDB(FxAdjunct adjunct){
        List<FxAdjunct> list = null;
        SqlSessionFactory sqlSessionFactory = getSqlSessionFactory();
        try(SqlSession session = sqlSessionFactory.openSession(true)) {
             // Unpaged list of all matching attachments; the catch logs no exception text.
             list = session.selectList("fxMapper.selectAdjunctByQuery", adjunct);
        } catch (Exception e) {
            log.info("根据条件查询附件信息");
        }
        return list;
    }
    
    /** 
     * 根据条件修改附件信息
     * @param adjunct
     * @return
     */
    public static int updateAdjunctByQueryDB(FxAdjunct adjunct){
        int status = 0; 
        SqlSessionFactory factory  = getSqlSessionFactory();
        try(SqlSession session = factory.openSession(true)) {
             // The whole adjunct object is passed, so the mapped statement decides which fields
             // select rows and which are written; the result is the changed row count.
             status = session.update("fxMapper.updateAdjunctByQuery", adjunct);
        } catch (Exception e) {
            log.info("修改附件信息异常"+e.toString());
        }
        return status;
    }
    
    /**
     * 根据群id 查询在线服务群UID
     * @param groupId 群id
     * @return
     */
    
    public static EimGroupidcache selectGroupUidDB(String groupId){
        EimGroupidcache groupidcache = null;
        SqlSessionFactory factory = getSqlSessionFactory();
        try(SqlSession session = factory.openSession()) {
            // Null when no cache row exists for this group id, when several do, or when the query
            // fails.
            groupidcache = session.selectOne("fxMapper.selectGroupUid", groupId);
        } catch (Exception e) {
            log.info("根据群id<"+groupId+">查找群组Uid异常"+e.toString());
        }
        return groupidcache;
    }
    
    /**
     * 根据员工id 查最近一条登录记录时间
     * @param personId
     * @return
     */
    public static List<EimLoginlog> selectPersonLoginNewTimeDB(String personId){
        SqlSessionFactory factory = getSqlSessionFactory();
        List<EimLoginlog> list = null;
        try (SqlSession session = factory.openSession()){
            // RowBounds(0, 1) keeps at most the first row the statement returns, so the list holds
            // zero or one record; the statement's own ordering decides which login that is.
            RowBounds rowBounds = new RowBounds(0, 1);
            list = session.selectList("fxMapper.selectPersonLoginNewTime", personId,rowBounds);
        } catch (Exception e) {
            log.info("查询人员登录时间异常 personId"+personId+","+e.toString());
        }  
        return list;
    }
    
    /**
     * 根据多个员工id及起始时间查询动态
     * @param personIds
     * @param pageNum
     * @param pageSize
     * @param time 起始时间
     * @return
     */
    public static List<FxDynamicCondition> selectConditionByPersonIdsDB(List<String> personIds, Integer pageNum,Integer pageSize,String time){
        SqlSessionFactory factory = getSqlSessionFactory();
        List<FxDynamicCondition> fxDynamicConditions = null;
        // The map carries both inputs under the keys startTime and personIds, which are the names
        // the mapped statement must use to read them.
        HashMap<String, Object> map = new HashMap<>();
        map.put("startTime", time);
        map.put("personIds", personIds);
    
        try (SqlSession session = factory.openSession()){
            
            // Same paging rule as the other list queries: without both values every row is
            // returned, and with them pageNum is the page number from 0.
            if (Assert.isEmpty(pageNum) ||Assert.isEmpty(pageSize)) {
                // Without paging every dynamic for the listed persons from the start time is
                // returned.
                fxDynamicConditions = session.selectList("fxMapper.selectConditionByPersonIds", map);
            }else {
                RowBounds rowBounds = new RowBounds(pageNum * pageSize, pageSize);
                // Paged with the same offset rule, for example pageNum 0 and pageSize 20 returns
                // the first 20 rows.
                fxDynamicConditions = session.selectList("fxMapper.selectConditionByPersonIds", map,rowBounds);
            }
            
        } catch (Exception e) {
            log.info("查询多人员动态异常"+e.toString());
        }  
        return fxDynamicConditions;
    }
    
    /**
     * 根据条件查出总的动态数量
     * @param cond
     * @return
     */
    public static int  getCondCondCountNumByQueryDB(FxDynamicCondition cond) {
        int count = 0; 
        SqlSessionFactory factory =getSqlSessionFactory();
        try(SqlSession session = factory.openSession()) {
            // The count is the number of rows the statement returns, not a value read from a row;
            // for 37 matching dynamics all 37 rows are loaded and 37 is returned.
            List<Object> list = session.selectList("fxMapper.getCondCondCountNumByQuery",cond);
            // If the statement were written to return one row holding a total, this would yield 1
            // instead of that total.
            count = list.size();
        } catch (Exception e) {
            log.info("根据条件查询动态总数量异常"+e.toString());
        }
        return count;
    }
    
    /**
     * 根据条件查出总的评论数量
     * @param comment
     * @return
     */
    public static int  getCommentCountNumByQueryDB(FxComment comment) {
        int count = 0; 
        SqlSessionFactory factory =getSqlSessionFactory();
        try(SqlSession session = factory.openSession()) {
            // Counts by list size as in getCondCondCountNumByQueryDB, so every matching comment
            // row is fetched to count it; 0 on failure.
            List<Object> list = session.selectList("fxMapper.getCommentCountNumByQuery",comment);
            count = list.size();
        } catch (Exception e) {
            log.info("根据条件查询评论总数量异常"+e.toString());
        }
        return count;
    }
    
    /**
     * 添加入群审核人信息
     * @param checkPerson
     * @return
     */
    public static int addCheckPersonDB(FxCheckPerson checkPerson) {
        int status = 0; 
        SqlSessionFactory factory =getSqlSessionFactory();
        try(SqlSession session = factory.openSession(true)) {
           // Auto-commit insert of one join-review record; 0 when it throws.
           status = session.insert("fxMapper.addCheckPerson", checkPerson);
        } catch (Exception e) {
           log.info("添加入群审核人员异常"+e.toString());
        }
        return status;
    }
    
    /**
     * 根据条件查询入群审核
     * @param checkPerson
     * @return
     */
    public static List<FxCheckPerson> selectCheckPersonByQueryDB(FxCheckPerson checkPerson) {
        List<FxCheckPerson> list = null; 
        SqlSessionFactory factory =getSqlSessionFactory();
        try(SqlSession session = factory.openSession()) {
           // Unpaged list of matching join-review records; null only on failure.
           list = session.selectList("fxMapper.selectCheckPersonByQuery", checkPerson);
        } catch (Exception e) {
            log.info("根据条件查询入群审核人员异常"+e.toString());
        }
        return list;
    }
    
    /**
     * 根据条件删除人员的入群审核信息
     * @param checkPerson
     */
    public static int deleteCheckPersonByQueryDB(FxCheckPerson checkPerson) {
        int status = 0;
        SqlSessionFactory factory =getSqlSessionFactory();
        try(SqlSession session = factory.openSession(true)) {
            // Removes every record the statement matches for the given object and returns how many
            // were removed.
            status = session.delete("fxMapper.deleteCheckPersonByQuery", checkPerson);
        } catch (Exception e) {
            log.info("根据条件删除入群审核人员异常"+e.toString());
        }
        return status;
    }
    /**
     * 删除群组信息 
     * @param groupId 群组id
     * @return
     */
    public static int deleteGroupByIdDB(String groupId){
        SqlSessionFactory factory = getSqlSessionFactory();
        int status = 0;
        try(SqlSession session = factory.openSession(true)) {
            // Deletes only the group row; members are removed by deleteGroupPersonByGroupIdDB in a
            // separate session, so one of the two can succeed while the other fails.
            status = session.delete("fxMapper.deleteGroupById",groupId);
        } catch (Exception e) {
            log.info("根据id<"+groupId+">删除群组异常"+e.toString());
        }
        return status;
    }
    
    /**
     * 删除群组中所有人员
     * @param groupId
     * @return
     */
    public static int deleteGroupPersonByGroupIdDB(String groupId){
        SqlSessionFactory factory = getSqlSessionFactory();
        int status = 0;
        try(SqlSession session = factory.openSession(true)) {
            // Removes all member links of the group and returns how many were deleted; a group
            // with no members gives 0, just like a failure.
            status = session.delete("fxMapper.deleteGroupPersonByGroupId",groupId);
        } catch (Exception e) {
            log.info("根据id<"+groupId+">解散群人员异常"+e.toString());
        }
        return status;
    }
    
    /**
     * 根据群Uid查群信息
     * @param uid
     * @return
     */
    public static EimGroupidcache selectGroupIdByGroupUidDB(String uid) {
        EimGroupidcache group = null;
        SqlSessionFactory sqlSessionFactory = getSqlSessionFactory();
        try(SqlSession session = sqlSessionFactory.openSession(true)) {
            // Looks up the cache row by its uid, the reverse of selectGroupUidDB; null for no
            // match, several matches or failure.
            group = session.selectOne("fxMapper.selectGroupIdByGroupUid",uid);
        } catch (Exception e) {
            log.info("根据群Uid<"+uid+">异常"+e.toString());
        }
        return group;
    }
}
