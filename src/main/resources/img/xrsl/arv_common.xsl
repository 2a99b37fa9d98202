<?xml version="1.0" encoding="UTF-8"?>
<!--
  Shared by the arv_*.xsl stylesheets (IDSBatch -output arv, files under p_arvoutpath): the
  bus of -bus (p_busname), its agent prefix (the names of img/arv/agents/PREFIX_agent), its
  ports as the register block modules of the verilog output name them (d w name, slave side;
  A address bits of the block, W word address bits, D data bits, S strobes), the blocks and
  their hardware ports (the verilog output's: per field Q = reg[_i]_field, out Q when hw reads
  it, in Q_in and Q_we when hw writes it; a section's registers are named section[_i]_reg).
-->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:xs="http://www.w3.org/2001/XMLSchema" xmlns:arv="urn:ids:arv"
                xmlns:ix="java:ixdeza.IxdeZa" exclude-result-prefixes="xs arv ix">
  <xsl:output method="text"/>
  <xsl:param name="p_busname" select="'APB'"/>
  <xsl:param name="p_buswidth" select="32"/>
  <xsl:param name="p_outfile" select="'ids'"/>
  <xsl:param name="p_outputpath" select="''"/>
  <xsl:param name="p_arvoutpath" select="''"/>
  <xsl:param name="p_ids_rev" select="''"/>
  <xsl:param name="p_arv_coverage" select="false()"/>
  <xsl:param name="p_arv_constraint" select="false()"/>
  <xsl:param name="p_arv_assertion" select="false()"/>

  <xsl:variable name="nl" select="'&#10;'"/>
  <xsl:variable name="top" select="/*"/>
  <xsl:variable name="DW" select="xs:integer($p_buswidth)"/>
  <xsl:variable name="LSB" select="arv:log2($DW idiv 8)"/>
  <xsl:variable name="busname" select="lower-case($p_busname)"/>
  <xsl:variable name="buses">
    <bus n="apb" prefix="ambaapb" p="in 1 psel,in 1 penable,in 1 pwrite,in A paddr,in D pwdata,out D prdata,out 1 pready,out 1 pslverr"/>
    <bus n="axi" prefix="ambaaxi4lite" p="in A awaddr,in 1 awvalid,out 1 awready,in D wdata,in S wstrb,in 1 wvalid,out 1 wready,out 2 bresp,out 1 bvalid,in 1 bready,in A araddr,in 1 arvalid,out 1 arready,out D rdata,out 2 rresp,out 1 rvalid,in 1 rready"/>
    <bus n="amba" prefix="ambaahb" p="in 1 hsel,in A haddr,in 2 htrans,in 1 hwrite,in 3 hsize,in D hwdata,in 1 hready,out 1 hreadyout,out 1 hresp,out D hrdata"/>
    <bus n="amba3ahblite" prefix="amba3ahblite" p="in 1 hsel,in A haddr,in 2 htrans,in 1 hwrite,in 3 hsize,in D hwdata,in 1 hready,out 1 hreadyout,out 1 hresp,out D hrdata"/>
    <bus n="avalon" prefix="avalon" p="in W address,in 1 read,in 1 write,in D writedata,in S byteenable,out D readdata"/>
    <bus n="ocp" prefix="ocp" p="in 3 MCmd,in A MAddr,in D MData,in S MByteEn,out 1 SCmdAccept,out 2 SResp,out D SData"/>
    <bus n="custom" prefix="prop" p="in 1 wr_en,in 1 rd_en,in A addr,in D wr_data,out D rd_data,out 1 error"/>
  </xsl:variable>
  <xsl:variable name="bus" select="($buses/bus[@n = $busname], $buses/bus[@n = 'custom'])[1]"/>
  <xsl:variable name="prefix" select="string($bus/@prefix)"/>
  <xsl:variable name="model" select="concat($p_outfile, '_uvm_pkg')"/>
  <xsl:variable name="blocks" select="if (//block) then //block[not(ancestor::block)] else $top"/>

  <xsl:function name="arv:log2" as="xs:integer">
    <xsl:param name="n" as="xs:integer"/>
    <xsl:sequence select="if ($n le 1) then 0 else 1 + arv:log2(($n + 1) idiv 2)"/>
  </xsl:function>
  <xsl:function name="arv:num" as="xs:integer">
    <xsl:param name="s"/>
    <xsl:sequence select="xs:integer(ix:convertToIDSNumericType(string($s)))"/>
  </xsl:function>
  <!-- address bits of a block's bus port -->
  <xsl:function name="arv:aw" as="xs:integer">
    <xsl:param name="b" as="element()"/>
    <xsl:sequence select="max((arv:log2(arv:num($b/@size)), $LSB + 1))"/>
  </xsl:function>

  <!-- the bus ports of block $b: <p d w n/> -->
  <xsl:function name="arv:busports" as="element()*">
    <xsl:param name="b" as="element()"/>
    <xsl:for-each select="tokenize($bus/@p, ',')">
      <xsl:variable name="t" select="tokenize(., ' ')"/>
      <p d="{$t[1]}" n="{$t[3]}" a="{$t[2] = ('A', 'W')}" w="{if ($t[2] = 'A') then arv:aw($b) else if ($t[2] = 'W') then arv:aw($b) - $LSB
                                     else if ($t[2] = 'D') then $DW else if ($t[2] = 'S') then $DW idiv 8 else $t[2]}"/>
    </xsl:for-each>
  </xsl:function>

  <!-- the hardware ports of block $b: <p d w n q m fld/>, q the port's field name, m the field's (register's) path in the register model, fld true for a field -->
  <xsl:function name="arv:hwports" as="element()*">
    <xsl:param name="b" as="element()"/>
    <xsl:apply-templates select="$b/(reg | section)" mode="arv:flat">
      <xsl:with-param name="pre" select="''"/>
      <xsl:with-param name="m" select="string-join(('model', arv:path($b)), '.')"/>
    </xsl:apply-templates>
  </xsl:function>
  <xsl:template match="reg | section" mode="arv:flat">
    <xsl:param name="pre"/>
    <xsl:param name="m"/>
    <xsl:variable name="e" select="."/>
    <xsl:variable name="n" select="(arv:num(@endaddress) - arv:num(@address) + 1) idiv max((arv:num(@size), 1))"/>
    <xsl:for-each select="0 to $n - 1">
      <xsl:variable name="name" select="concat($pre, $e/@name, if ($n gt 1) then concat('_', .) else '')"/>
      <xsl:variable name="mp" select="concat($m, '.', $e/@name, if ($n gt 1) then concat('[', ., ']') else '')"/>
      <xsl:choose>
        <xsl:when test="$e/self::section">
          <xsl:apply-templates select="$e/(reg | section)" mode="arv:flat"><xsl:with-param name="pre" select="concat($name, '_')"/><xsl:with-param name="m" select="$mp"/></xsl:apply-templates>
        </xsl:when>
        <xsl:otherwise>
          <xsl:for-each select="if ($e/field[@lsb]) then $e/field[@lsb] else $e">
            <xsl:variable name="hw" select="if (self::reg) then (lower-case(@reg_hw), 'ro')[1] else @hw_access"/>
            <xsl:variable name="q" select="concat($name, if (self::reg) then '' else concat('_', @name))"/>
            <xsl:variable name="w" select="if (self::reg) then @width else xs:integer(@msb) - xs:integer(@lsb) + 1"/>
            <xsl:variable name="mf" select="concat($mp, if (self::reg) then '' else concat('.', @name))"/>
            <xsl:if test="contains($hw, 'r')"><p d="out" w="{$w}" n="{$q}" q="{$q}" m="{$mf}" fld="{exists(self::field)}"/></xsl:if>
            <xsl:if test="contains($hw, 'w')"><p d="in" w="{$w}" n="{$q}_in" q="{$q}" m="{$mf}" fld="{exists(self::field)}"/><p d="in" w="1" n="{$q}_we" q="{$q}"/></xsl:if>
          </xsl:for-each>
        </xsl:otherwise>
      </xsl:choose>
    </xsl:for-each>
  </xsl:template>

  <!-- names from below the top to $e: uart, chip1.uart -->
  <xsl:function name="arv:path" as="xs:string*">
    <xsl:param name="e" as="element()"/>
    <xsl:sequence select="$e/ancestor-or-self::*[self::board or self::chip or self::block or self::section][not(. is $top)]/@name"/>
  </xsl:function>
  <xsl:function name="arv:range" as="xs:string">
    <xsl:param name="w"/>
    <xsl:sequence select="if (xs:integer($w) gt 1) then concat('[', xs:integer($w) - 1, ':0] ') else ''"/>
  </xsl:function>
  <xsl:function name="arv:hex" as="xs:string">
    <xsl:param name="n" as="xs:integer"/>
    <xsl:sequence select="concat('''h', arv:hexdigits($n))"/>
  </xsl:function>
  <xsl:function name="arv:hexdigits" as="xs:string">
    <xsl:param name="n" as="xs:integer"/>
    <xsl:sequence select="concat(if ($n ge 16) then arv:hexdigits($n idiv 16) else '', substring('0123456789ABCDEF', $n mod 16 + 1, 1))"/>
  </xsl:function>
  <xsl:function name="arv:head" as="xs:string">
    <xsl:param name="what"/>
    <xsl:sequence select="concat('// ', $what, ' of the register verification environment of ', $top/@name, ' (', $p_ids_rev, ')', $nl)"/>
  </xsl:function>
</xsl:stylesheet>
