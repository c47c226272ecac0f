create table CLIENTES (ID integer not null primary key, NOME varchar(40) not null, CIDADE varchar(40) not null);
insert into CLIENTES values (1, 'Ana Souza', 'Recife');
insert into CLIENTES values (2, 'Bruno Lima', 'Recife');
insert into CLIENTES values (3, 'Carla Dias', 'Natal');
commit;
