-- fx 模块数据库表（H2）
CREATE TABLE IF NOT EXISTS fx_person (
  personId VARCHAR(64) PRIMARY KEY,
  personName VARCHAR(255),
  personIcon VARCHAR(1024),
  isVip VARCHAR(8),
  personSex VARCHAR(16),
  personAge VARCHAR(16)
);
CREATE TABLE IF NOT EXISTS fx_group (
  groupId VARCHAR(64) PRIMARY KEY,
  createPersonId VARCHAR(64),
  createPersonIcon VARCHAR(1024),
  groupName VARCHAR(255),
  groupIcon VARCHAR(1024),
  groupDescribe VARCHAR(2048),
  isHot VARCHAR(8),
  maxCount VARCHAR(16),
  personCount VARCHAR(16),
  createTime BIGINT,
  personsId CLOB,
  groupAdjunct CLOB
);
CREATE TABLE IF NOT EXISTS fx_group_person (
  groupId VARCHAR(64),
  personId VARCHAR(64),
  joinGroupTime BIGINT
);
CREATE TABLE IF NOT EXISTS fx_check_person (
  groupId VARCHAR(64),
  personId VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS fx_dynamic_condition (
  conditionId VARCHAR(64) PRIMARY KEY,
  publishPersonId VARCHAR(64),
  publishContent CLOB,
  adjunctId CLOB,
  praiseCount VARCHAR(16),
  praisePersonId CLOB,
  publishTime BIGINT,
  browseNum VARCHAR(16)
);
CREATE TABLE IF NOT EXISTS fx_comment (
  commentId VARCHAR(64) PRIMARY KEY,
  conditionId VARCHAR(64),
  commentPersonId VARCHAR(64),
  byCommentPersonId VARCHAR(64),
  commentContent CLOB,
  commentAdjunctId VARCHAR(1024),
  commentTime BIGINT
);
CREATE TABLE IF NOT EXISTS fx_adjunct (
  adjunctId VARCHAR(255) PRIMARY KEY,
  mateAdjunctId VARCHAR(255),
  adjunctStandard VARCHAR(64),
  adjunctName VARCHAR(255),
  adjunctPath VARCHAR(255),
  adjunctType VARCHAR(64),
  adjunctSize VARCHAR(32),
  uploadTime BIGINT
);
-- 在线服务（IM 平台）写入的表：群id与群UID对照、登录记录、人员
CREATE TABLE IF NOT EXISTS eim_groupidcache (
  groupId VARCHAR(64),
  groupUid VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS eim_loginlog (
  personId VARCHAR(255),
  loginTime BIGINT
);
CREATE TABLE IF NOT EXISTS eim_person (
  personId VARCHAR(255) PRIMARY KEY,
  displayName VARCHAR(255)
);
