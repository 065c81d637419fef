INSERT INTO SYS_CONST VALUES ('example', 'greeting', '这句话读自数据库 SYS_CONST');
INSERT INTO SYS_CONST VALUES ('example', 'unit', '万户');
