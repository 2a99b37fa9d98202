<?xml version="1.0" encoding="UTF-8"?>
<!--
  vhdl / vhdlalt2 output: an entity per block, the register core and bus front end of
  rtl_common.xsl in VHDL-93 (numeric_std). IDSBatch passes a StringWriter; the entities go to
  p_outputpath/p_outfile.vhd, or one file per block with -if (p_rtl_moutfile).
  vhdlalt2 (p_vhdlalt2): the hardware ports are two records, BLOCK_hw_in_t and BLOCK_hw_out_t,
  declared in a package BLOCK_pkg before the entity. Indented by IxdeZa.preetyPrint.
-->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:xs="http://www.w3.org/2001/XMLSchema" xmlns:r="urn:ids:rtl" xmlns:vh="urn:ids:vhdl"
                xmlns:ix="java:ixdeza.IxdeZa" exclude-result-prefixes="xs r vh ix">
  <xsl:include href="rtl_common.xsl"/>
  <xsl:output method="text"/>

  <xsl:param name="p_vhdlalt2" select="false()"/>
  <xsl:variable name="nl" select="'&#10;'"/>

  <xsl:template match="/">
    <xsl:variable name="dir" select="replace($p_outputpath, '([^/])$', '$1/')"/>
    <xsl:choose>
      <xsl:when test="$p_rtl_moutfile">
        <xsl:for-each select="$blocks">
          <xsl:result-document href="{$dir}{@name}.vhd" method="text">
            <xsl:value-of select="vh:entity(.)"/>
          </xsl:result-document>
        </xsl:for-each>
      </xsl:when>
      <xsl:otherwise>
        <xsl:result-document href="{$dir}{$p_outfile}.vhd" method="text">
          <xsl:value-of select="for $b in $blocks return vh:entity($b)" separator="{$nl}"/>
        </xsl:result-document>
      </xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <xsl:function name="vh:type" as="xs:string">
    <xsl:param name="w"/>
    <xsl:sequence select="vh:type($w, false())"/>
  </xsl:function>

  <xsl:function name="vh:type" as="xs:string">
    <xsl:param name="w"/>
    <xsl:param name="vector" as="xs:boolean"/>
    <xsl:sequence select="if (xs:integer($w) gt 1 or $vector) then concat('std_logic_vector(', xs:integer($w) - 1, ' downto 0)') else 'std_logic'"/>
  </xsl:function>

  <xsl:function name="vh:bits" as="xs:string">
    <xsl:param name="sig"/>
    <xsl:param name="f"/>
    <xsl:sequence select="if ($f/@lo = $f/@hi) then concat($sig, '(', $f/@lo, ')') else concat($sig, '(', $f/@hi, ' downto ', $f/@lo, ')')"/>
  </xsl:function>

  <!-- a constant of w bits: 0x.. value, or all of one bit -->
  <xsl:function name="vh:const" as="xs:string">
    <xsl:param name="w"/>
    <xsl:param name="hex"/>
    <xsl:sequence select="if (xs:integer($w) = 1) then concat('''', r:bin($hex, 1), '''') else concat('&quot;', r:bin($hex, xs:integer($w)), '&quot;')"/>
  </xsl:function>

  <!-- a hardware port's name in the architecture: the port, or its record element (vhdlalt2) -->
  <xsl:function name="vh:hw" as="xs:string">
    <xsl:param name="name"/>
    <xsl:param name="in" as="xs:boolean"/>
    <xsl:sequence select="concat(if (not($p_vhdlalt2)) then '' else if ($in) then 'hw_in.' else 'hw_out.', $name)"/>
  </xsl:function>

  <xsl:function name="vh:entity" as="xs:string">
    <xsl:param name="b"/>
    <xsl:variable name="n" select="$b/@name"/>
    <xsl:variable name="aw" select="r:aw($b)"/>
    <xsl:variable name="regs" select="r:regs($b)"/>
    <xsl:variable name="hw" select="r:hwports($regs)"/>
    <xsl:variable name="ports" as="element()*">
      <p d="in" w="1" n="clk"/><p d="in" w="1" n="rst_n"/>
      <xsl:sequence select="r:busports($aw)"/>
      <xsl:choose>
        <xsl:when test="not($p_vhdlalt2)"><xsl:sequence select="$hw"/></xsl:when>
        <xsl:otherwise>
          <xsl:if test="$hw[@d = 'in']"><p d="in" t="{$n}_hw_in_t" n="hw_in"/></xsl:if>
          <xsl:if test="$hw[@d = 'out']"><p d="out" t="{$n}_hw_out_t" n="hw_out"/></xsl:if>
        </xsl:otherwise>
      </xsl:choose>
    </xsl:variable>
    <xsl:variable name="strb" select="(for $p in tokenize($bus/@p, ',')[starts-with(., 'in S ')] return r:case(substring-after($p, 'in S ')), 'ahb_be')[1]"/>
    <xsl:variable name="fe" select="vh:frontend($fe)"/>
    <xsl:variable name="lines" as="xs:string*">
      <xsl:sequence select="for $l in r:banner(concat('Register block ''', $n, ''','))
                            return concat('-- ', $l), 'library ieee;', 'use ieee.std_logic_1164.all;', 'use ieee.numeric_std.all;', ''"/>
      <xsl:if test="$p_vhdlalt2 and exists($hw)">
        <xsl:sequence select="concat('package ', $n, '_pkg is'),
            for $d in ('in', 'out')[$hw/@d = .] return (concat('type ', $n, '_hw_', $d, '_t is record'),
                for $p in $hw[@d = $d] return concat($p/@n, ' : ', vh:type($p/@w), ';'), 'end record;'),
            concat('end package ', $n, '_pkg;'), '', 'library ieee;', 'use ieee.std_logic_1164.all;', 'use ieee.numeric_std.all;',
            concat('use work.', $n, '_pkg.all;'), ''"/>
      </xsl:if>
      <xsl:sequence select="concat('entity ', $n, ' is'), 'port (',
          for $p in $ports return concat($p/@n, ' : ', $p/@d, ' ', ($p/@t, vh:type($p/@w, $p/@v = 1))[1], if ($p is $ports[last()]) then '' else ';'),
          ');', concat('end entity ', $n, ';'), '', concat('architecture rtl of ', $n, ' is'),
          concat('constant AW : integer := ', $aw, ';'), concat('constant DW : integer := ', $DW, ';'), concat('constant LSB : integer := ', $LSB, ';'),
          'signal reg_wr, reg_rd, reg_hit, reg_err : std_logic;', 'signal reg_addr : std_logic_vector(AW-1 downto 0);',
          'signal reg_wdata, reg_wmask, reg_rdata : std_logic_vector(DW-1 downto 0);',
          tokenize(substring-before($fe, '@BEGIN'), '\n')[. != ''],
          for $x in $regs return (concat('signal sel_', $x/@n, ' : std_logic;'), for $f in $x/f return concat('signal ', $f/@q, '_q : ', vh:type($f/@width), ';')),
          'begin', concat('-- ', $busname, ' front end'), tokenize(substring-after($fe, '@BEGIN'), '\n')[. != ''],
          '-- registers'"/>
      <xsl:for-each select="$regs">
        <xsl:variable name="sel" select="concat('sel_', @n)"/>
        <xsl:sequence select="concat($sel, ' &lt;= ''1'' when unsigned(reg_addr(AW-1 downto LSB)) = ', @word, ' else ''0'';')"/>
        <xsl:for-each select="f">
          <xsl:variable name="w" select="xs:integer(@width)"/>
          <xsl:variable name="q" select="concat(@q, '_q')"/>
          <xsl:variable name="chain" as="xs:string*">
            <xsl:sequence select="if (@hwi = 1) then (concat('if ', vh:hw(concat(@q, '_we'), true()), ' = ''1'' then'), concat($q, ' &lt;= ', vh:hw(concat(@q, '_in'), true()), ';')) else (),
                if (@wk != '') then (concat('if reg_wr = ''1'' and ', $sel, ' = ''1'' then'), concat($q, ' &lt;= ',
                    replace(replace(replace(replace(replace(replace(replace(r:wexpr(@wk), '&amp;', 'and'), '\|', 'or'), '\^', 'xor'), '~', 'not '),
                            'D', vh:bits('reg_wdata', .)), 'M', vh:bits('reg_wmask', .)), 'Q', $q), ';')) else (),
                if (@rk != '') then (concat('if reg_rd = ''1'' and ', $sel, ' = ''1'' then'),
                    concat($q, ' &lt;= ', if ($w = 1) then '''' else '(others =&gt; ''', if (@rk = 'rs') then 1 else 0, '''', if ($w = 1) then '' else ')', ';')) else ()"/>
          </xsl:variable>
          <xsl:sequence select="'process (@CLK)', 'begin', '@RESET', concat($q, ' &lt;= ', vh:const($w, @reset), ';'), '@RUN',
              for $i in 1 to count($chain) return if ($i gt 1 and $i mod 2 = 1) then concat('els', $chain[$i]) else $chain[$i],
              if (exists($chain)) then 'end if;' else (), '@END', 'end process;',
              if (@hwo = 1) then concat(vh:hw(@q, false()), ' &lt;= ', $q, ';') else ()"/>
        </xsl:for-each>
      </xsl:for-each>
      <xsl:sequence select="concat('process (', string-join((for $x in $regs[f/@rd = 1] return concat('sel_', $x/@n), for $f in $regs/f[@rd = 1] return concat($f/@q, '_q')), ', '), ')')[exists($regs/f[@rd = 1])],
          'begin'[exists($regs/f[@rd = 1])], 'reg_rdata &lt;= (others =&gt; ''0'');'"/>
      <xsl:for-each select="$regs[f/@rd = 1]">
        <xsl:sequence select="concat('if sel_', @n, ' = ''1'' then'), for $f in f[@rd = 1] return concat(vh:bits('reg_rdata', $f), ' &lt;= ', $f/@q, '_q;'), 'end if;'"/>
      </xsl:for-each>
      <xsl:sequence select="'end process;'[exists($regs/f[@rd = 1])],
          concat('reg_hit &lt;= ', (string-join(for $x in $regs return concat('sel_', $x/@n), ' or ')[. != ''], '''0''')[1], ';'),
          concat('reg_err &lt;= ', if ($p_rtl_no_error) then '''0''' else 'not reg_hit', ';'),
          '-- end_arch', 'end architecture rtl;', ''"/>
    </xsl:variable>
    <xsl:variable name="text" select="replace(replace(replace(replace(replace(string-join($lines, $nl), '@CLK', if ($async) then 'clk, rst_n' else 'clk'),
        '@RESET', if ($async) then 'if rst_n = ''0'' then' else concat('if rising_edge(clk) then', $nl, 'if rst_n = ''0'' then')),
        '@RUN', if ($async) then 'elsif rising_edge(clk) then' else 'else'),
        '@END', if ($async) then 'end if;' else concat('end if;', $nl, 'end if;')),
        '@STRB', concat('loop_strb: for i in 0 to DW/8-1 generate', $nl, 'reg_wmask(8*i+7 downto 8*i) &lt;= (others =&gt; ', $strb, '(i));', $nl, 'end generate;'))"/>
    <xsl:sequence select="ix:preetyPrint($text, 2, 'vhdl')"/>
  </xsl:function>

  <!-- the bus front end: its declarations, @BEGIN, its statements -->
  <xsl:function name="vh:frontend" as="xs:string">
    <xsl:param name="fe"/>
    <xsl:variable name="t" as="xs:string">
      <xsl:choose>
        <xsl:when test="$fe = 'apb'">@BEGIN
reg_wr &lt;= psel and penable and pwrite;
reg_rd &lt;= psel and penable and not pwrite;
reg_addr &lt;= paddr;
reg_wdata &lt;= pwdata;
reg_wmask &lt;= (others => '1');
prdata &lt;= reg_rdata;
pready &lt;= '1';
pslverr &lt;= psel and penable and reg_err;
</xsl:when>
        <xsl:when test="$fe = 'axi'">
signal bvalid_r, rvalid_r, awready_i, arready_i : std_logic;
signal bresp_r, rresp_r : std_logic_vector(1 downto 0);
signal rdata_r : std_logic_vector(DW-1 downto 0);
@BEGIN
awready_i &lt;= awvalid and wvalid and not bvalid_r;
arready_i &lt;= arvalid and not rvalid_r and not awready_i;
awready &lt;= awready_i;
wready &lt;= awready_i;
arready &lt;= arready_i;
reg_wr &lt;= awready_i;
reg_rd &lt;= arready_i;
reg_addr &lt;= awaddr when awready_i = '1' else araddr;
reg_wdata &lt;= wdata;
@STRB
bvalid &lt;= bvalid_r;
bresp &lt;= bresp_r;
rvalid &lt;= rvalid_r;
rresp &lt;= rresp_r;
rdata &lt;= rdata_r;
process (@CLK)
begin
@RESET
bvalid_r &lt;= '0'; bresp_r &lt;= "00"; rvalid_r &lt;= '0'; rresp_r &lt;= "00"; rdata_r &lt;= (others => '0');
@RUN
if awready_i = '1' then
bvalid_r &lt;= '1';
bresp_r &lt;= reg_err &amp; '0';
elsif bready = '1' then
bvalid_r &lt;= '0';
end if;
if arready_i = '1' then
rvalid_r &lt;= '1';
rresp_r &lt;= reg_err &amp; '0';
rdata_r &lt;= reg_rdata;
elsif rready = '1' then
rvalid_r &lt;= '0';
end if;
@END
end process;
</xsl:when>
        <xsl:when test="$fe = 'axi4full'">
signal wbusy, wfix, werr, bvalid_r, rbusy, rfix, rvalid_r, rlast_r, wbeat, rbeat, awready_i, arready_i : std_logic;
signal waddr, raddr : unsigned(AW-1 downto 0);
signal bid_r, rid_r : std_logic_vector(3 downto 0);
signal rcnt : unsigned(7 downto 0);
signal bresp_r, rresp_r : std_logic_vector(1 downto 0);
signal rdata_r : std_logic_vector(DW-1 downto 0);
@BEGIN
-- INCR and FIXED bursts (WRAP is taken as INCR)
wbeat &lt;= wbusy and wvalid;
rbeat &lt;= rbusy and (not rvalid_r or rready) and not wbeat;
awready_i &lt;= not wbusy and not bvalid_r;
arready_i &lt;= not rbusy;
awready &lt;= awready_i;
wready &lt;= wbusy;
arready &lt;= arready_i;
reg_wr &lt;= wbeat;
reg_rd &lt;= rbeat;
reg_addr &lt;= std_logic_vector(waddr) when wbeat = '1' else std_logic_vector(raddr);
reg_wdata &lt;= wdata;
@STRB
bvalid &lt;= bvalid_r; bresp &lt;= bresp_r; bid &lt;= bid_r;
rvalid &lt;= rvalid_r; rresp &lt;= rresp_r; rid &lt;= rid_r; rdata &lt;= rdata_r; rlast &lt;= rlast_r;
process (@CLK)
begin
@RESET
wbusy &lt;= '0'; wfix &lt;= '0'; werr &lt;= '0'; bvalid_r &lt;= '0'; waddr &lt;= (others => '0'); bid_r &lt;= (others => '0'); bresp_r &lt;= "00";
rbusy &lt;= '0'; rfix &lt;= '0'; rvalid_r &lt;= '0'; rlast_r &lt;= '0'; raddr &lt;= (others => '0'); rid_r &lt;= (others => '0'); rcnt &lt;= (others => '0');
rresp_r &lt;= "00"; rdata_r &lt;= (others => '0');
@RUN
if awvalid = '1' and awready_i = '1' then
wbusy &lt;= '1'; waddr &lt;= unsigned(awaddr); bid_r &lt;= awid; werr &lt;= '0';
if awburst = "00" then
wfix &lt;= '1';
else
wfix &lt;= '0';
end if;
elsif wbeat = '1' then
if wfix = '0' then
waddr &lt;= waddr + DW / 8;
end if;
werr &lt;= werr or reg_err;
if wlast = '1' then
wbusy &lt;= '0'; bvalid_r &lt;= '1'; bresp_r &lt;= (werr or reg_err) &amp; '0';
end if;
end if;
if bvalid_r = '1' and bready = '1' then
bvalid_r &lt;= '0';
end if;
if rvalid_r = '1' and rready = '1' then
rvalid_r &lt;= '0';
end if;
if arvalid = '1' and arready_i = '1' then
rbusy &lt;= '1'; raddr &lt;= unsigned(araddr); rid_r &lt;= arid; rcnt &lt;= unsigned(arlen);
if arburst = "00" then
rfix &lt;= '1';
else
rfix &lt;= '0';
end if;
elsif rbeat = '1' then
rvalid_r &lt;= '1'; rdata_r &lt;= reg_rdata; rresp_r &lt;= reg_err &amp; '0';
if rfix = '0' then
raddr &lt;= raddr + DW / 8;
end if;
if rcnt = 0 then
rlast_r &lt;= '1'; rbusy &lt;= '0';
else
rlast_r &lt;= '0'; rcnt &lt;= rcnt - 1;
end if;
end if;
@END
end process;
</xsl:when>
        <xsl:when test="$fe = 'amba'">
signal ahb_wr, ahb_rd, ahb_go : std_logic;
signal ahb_addr : std_logic_vector(AW-1 downto 0);
signal ahb_be : std_logic_vector(DW/8-1 downto 0);
@BEGIN
-- AHB-Lite: the address phase is kept for the data phase; no wait states, OKAY responses
ahb_go &lt;= hsel and htrans(1) and hready;
process (@CLK)
begin
@RESET
ahb_wr &lt;= '0'; ahb_rd &lt;= '0'; ahb_addr &lt;= (others => '0'); ahb_be &lt;= (others => '0');
@RUN
if hready = '1' then
ahb_wr &lt;= ahb_go and hwrite;
ahb_rd &lt;= ahb_go and not hwrite;
ahb_addr &lt;= haddr;
if to_integer(unsigned(hsize)) >= LSB then
ahb_be &lt;= (others => '1');
else
ahb_be &lt;= std_logic_vector(shift_left(to_unsigned(2 ** (2 ** to_integer(unsigned(hsize))) - 1, DW/8), to_integer(unsigned(haddr(LSB-1 downto 0)))));
end if;
end if;
@END
end process;
reg_wr &lt;= ahb_wr;
reg_rd &lt;= ahb_rd;
reg_addr &lt;= ahb_addr;
reg_wdata &lt;= hwdata;
@STRB
hrdata &lt;= reg_rdata;
hreadyout &lt;= '1';
hresp &lt;= '0';
</xsl:when>
        <xsl:when test="$fe = 'avalon'">@BEGIN
-- word addresses, no wait states, read latency 0
reg_wr &lt;= write;
reg_rd &lt;= read;
reg_addr(AW-1 downto LSB) &lt;= address;
reg_addr(LSB-1 downto 0) &lt;= (others => '0');
reg_wdata &lt;= writedata;
@STRB
readdata &lt;= reg_rdata;
</xsl:when>
        <xsl:when test="$fe = 'wishbone'">
signal wb_req : std_logic;
@BEGIN
-- classic cycles, acknowledged in the same cycle
wb_req &lt;= cyc_i and stb_i;
reg_wr &lt;= wb_req and we_i;
reg_rd &lt;= wb_req and not we_i;
reg_addr &lt;= adr_i;
reg_wdata &lt;= dat_i;
@STRB
dat_o &lt;= reg_rdata;
ack_o &lt;= wb_req and not reg_err;
err_o &lt;= wb_req and reg_err;
</xsl:when>
        <xsl:when test="$fe = 'ocp'">
signal sresp_r : std_logic_vector(1 downto 0);
signal sdata_r : std_logic_vector(DW-1 downto 0);
@BEGIN
-- MCmd WR (1) and RD (2) are accepted at once; SResp DVA (1) or ERR (3) follows in the next cycle
reg_wr &lt;= '1' when MCmd = "001" else '0';
reg_rd &lt;= '1' when MCmd = "010" else '0';
reg_addr &lt;= MAddr;
reg_wdata &lt;= MData;
@STRB
SCmdAccept &lt;= '1';
SResp &lt;= sresp_r;
SData &lt;= sdata_r;
process (@CLK)
begin
@RESET
sresp_r &lt;= "00"; sdata_r &lt;= (others => '0');
@RUN
if (reg_wr or reg_rd) = '1' and reg_err = '1' then
sresp_r &lt;= "11";
elsif (reg_wr or reg_rd) = '1' then
sresp_r &lt;= "01";
else
sresp_r &lt;= "00";
end if;
sdata_r &lt;= reg_rdata;
@END
end process;
</xsl:when>
        <xsl:when test="$fe = 'spi'">
signal spi_sclk, spi_cs : std_logic_vector(2 downto 0);
signal spi_mosi : std_logic_vector(1 downto 0);
signal spi_cnt : unsigned(15 downto 0);
signal spi_rw, spi_rd, spi_wr : std_logic;
signal spi_addr : std_logic_vector(AW-1 downto 0);
signal spi_in, spi_out : std_logic_vector(DW-1 downto 0);
@BEGIN
-- SPI mode 0, MSB first, sclk slower than clk / 8: while cs_n is low, a read/write bit
-- (1 = read), AW address bits, then DW data bits (in on mosi, or out on miso)
process (@CLK)
begin
@RESET
spi_sclk &lt;= "000"; spi_cs &lt;= "111"; spi_mosi &lt;= "00"; spi_cnt &lt;= (others => '0'); spi_rw &lt;= '0';
spi_rd &lt;= '0'; spi_wr &lt;= '0'; spi_addr &lt;= (others => '0'); spi_in &lt;= (others => '0'); spi_out &lt;= (others => '0');
@RUN
spi_sclk &lt;= spi_sclk(1 downto 0) &amp; sclk;
spi_cs &lt;= spi_cs(1 downto 0) &amp; cs_n;
spi_mosi &lt;= spi_mosi(0) &amp; mosi;
spi_rd &lt;= '0';
spi_wr &lt;= '0';
if spi_cs(1) = '1' then
spi_cnt &lt;= (others => '0');
elsif spi_sclk(2 downto 1) = "01" then
spi_cnt &lt;= spi_cnt + 1;
spi_in &lt;= spi_in(DW-2 downto 0) &amp; spi_mosi(1);
if spi_cnt = 0 then
spi_rw &lt;= spi_mosi(1);
elsif spi_cnt &lt;= AW then
spi_addr &lt;= spi_addr(AW-2 downto 0) &amp; spi_mosi(1);
end if;
if spi_cnt = AW then
spi_rd &lt;= spi_rw;
end if;
if spi_cnt = AW + DW then
spi_wr &lt;= not spi_rw;
end if;
end if;
if spi_rd = '1' then
spi_out &lt;= reg_rdata;
elsif spi_sclk(2 downto 1) = "10" and spi_cnt > AW + 1 then
spi_out &lt;= spi_out(DW-2 downto 0) &amp; '0';
end if;
@END
end process;
reg_wr &lt;= spi_wr;
reg_rd &lt;= spi_rd;
reg_addr &lt;= spi_addr;
reg_wdata &lt;= spi_in;
reg_wmask &lt;= (others => '1');
miso &lt;= spi_out(DW-1);
</xsl:when>
        <xsl:when test="$fe = 'i2c'">
constant I2C_TARGET : std_logic_vector(6 downto 0) := "1010000";
constant ABYTES : integer := (AW + 7) / 8;
signal i2c_scl, i2c_sda : std_logic_vector(2 downto 0);
signal i2c_st : integer range 0 to 4;
signal i2c_bit : unsigned(3 downto 0);
signal i2c_n : unsigned(7 downto 0);
signal i2c_byte : std_logic_vector(7 downto 0);
signal i2c_dev, i2c_rw, i2c_rd, i2c_wr, i2c_oe, scl_rise, scl_fall, i2c_start, i2c_stop : std_logic;
signal i2c_addr : std_logic_vector(AW-1 downto 0);
signal i2c_data : std_logic_vector(DW-1 downto 0);
@BEGIN
-- I2C target at I2C_TARGET, scl slower than clk / 8: START, address+W, register address
-- (AW bits, most significant byte first), DW/8 data bytes (the write is made after the
-- last one); a read sends a repeated START, address+R and reads DW/8 bytes.
scl_rise &lt;= '1' when i2c_scl(2 downto 1) = "01" else '0';
scl_fall &lt;= '1' when i2c_scl(2 downto 1) = "10" else '0';
i2c_start &lt;= '1' when i2c_scl(1) = '1' and i2c_sda(2 downto 1) = "10" else '0';
i2c_stop &lt;= '1' when i2c_scl(1) = '1' and i2c_sda(2 downto 1) = "01" else '0';
process (@CLK)
begin
@RESET
i2c_scl &lt;= "111"; i2c_sda &lt;= "111"; i2c_st &lt;= 0; i2c_bit &lt;= (others => '0'); i2c_byte &lt;= (others => '0'); i2c_n &lt;= (others => '0');
i2c_dev &lt;= '0'; i2c_rw &lt;= '0'; i2c_rd &lt;= '0'; i2c_wr &lt;= '0'; i2c_oe &lt;= '0'; i2c_addr &lt;= (others => '0'); i2c_data &lt;= (others => '0');
@RUN
i2c_scl &lt;= i2c_scl(1 downto 0) &amp; scl;
i2c_sda &lt;= i2c_sda(1 downto 0) &amp; sda_i;
i2c_rd &lt;= '0';
i2c_wr &lt;= '0';
if i2c_rd = '1' then
i2c_data &lt;= reg_rdata;
end if;
if i2c_start = '1' then
i2c_st &lt;= 1; i2c_bit &lt;= (others => '0'); i2c_dev &lt;= '1'; i2c_oe &lt;= '0';
elsif i2c_stop = '1' then
i2c_st &lt;= 0; i2c_oe &lt;= '0';
elsif i2c_st = 1 and scl_rise = '1' then
i2c_byte &lt;= i2c_byte(6 downto 0) &amp; i2c_sda(1);
i2c_bit &lt;= i2c_bit + 1;
elsif i2c_st = 1 and scl_fall = '1' and i2c_bit = 8 then
i2c_bit &lt;= (others => '0');
if i2c_dev = '1' and i2c_byte(7 downto 1) = I2C_TARGET then
i2c_dev &lt;= '0'; i2c_rw &lt;= i2c_byte(0); i2c_st &lt;= 2; i2c_oe &lt;= '1';
if i2c_byte(0) = '1' then
i2c_rd &lt;= '1';
else
i2c_n &lt;= (others => '0');
end if;
elsif i2c_dev = '1' then
i2c_st &lt;= 0;
else
i2c_st &lt;= 2; i2c_oe &lt;= '1'; i2c_n &lt;= i2c_n + 1;
if i2c_n &lt; ABYTES then
i2c_addr &lt;= std_logic_vector(shift_left(unsigned(i2c_addr), 8) or resize(unsigned(i2c_byte), AW));
else
i2c_data &lt;= i2c_data(DW-9 downto 0) &amp; i2c_byte;
if i2c_n = ABYTES + DW / 8 - 1 then
i2c_wr &lt;= '1';
end if;
end if;
end if;
elsif i2c_st = 2 and scl_fall = '1' then
if i2c_rw = '1' then
i2c_st &lt;= 3; i2c_oe &lt;= not i2c_data(DW-1);
else
i2c_st &lt;= 1; i2c_oe &lt;= '0';
end if;
elsif i2c_st = 3 and scl_fall = '1' then
i2c_data &lt;= i2c_data(DW-2 downto 0) &amp; '0';
i2c_bit &lt;= i2c_bit + 1;
if i2c_bit = 7 then
i2c_st &lt;= 4; i2c_oe &lt;= '0';
else
i2c_oe &lt;= not i2c_data(DW-2);
end if;
elsif i2c_st = 4 and scl_rise = '1' then
i2c_bit &lt;= (others => '0');
if i2c_sda(1) = '1' then
i2c_st &lt;= 0;
else
i2c_st &lt;= 2;
end if;
end if;
@END
end process;
reg_wr &lt;= i2c_wr;
reg_rd &lt;= i2c_rd;
reg_addr &lt;= i2c_addr;
reg_wdata &lt;= i2c_data;
reg_wmask &lt;= (others => '1');
sda_oe &lt;= i2c_oe;
</xsl:when>
        <xsl:otherwise>@BEGIN
reg_wr &lt;= wr_en;
reg_rd &lt;= rd_en;
reg_addr &lt;= addr;
reg_wdata &lt;= wr_data;
reg_wmask &lt;= (others => '1');
rd_data &lt;= reg_rdata;
error &lt;= (wr_en or rd_en) and reg_err;
</xsl:otherwise>
      </xsl:choose>
    </xsl:variable>
    <xsl:variable name="names" select="for $p in tokenize($bus/@p, ',') return tokenize($p, ' ')[3]"/>
    <xsl:value-of separator="">
      <xsl:analyze-string select="$t" regex="[A-Za-z_][A-Za-z0-9_]*">
        <xsl:matching-substring><xsl:value-of select="if (. = $names) then r:case(.) else ."/></xsl:matching-substring>
        <xsl:non-matching-substring><xsl:value-of select="."/></xsl:non-matching-substring>
      </xsl:analyze-string>
    </xsl:value-of>
  </xsl:function>
</xsl:stylesheet>
