<?xml version="1.0" encoding="UTF-8"?>
<!--
  RALF (-output vmm, NAME.ralf) of the annotated xrsl. Each block is a RALF block with its
  registers (and its sections as regfiles) inline; a system, board or chip is a RALF system
  placing its blocks (and lower systems) at their offsets. Offsets are byte offsets from the
  parent, bytes the register width in bytes; an arrayed register or section (count > 1) is
  NAME[count] (a section's +'hSTRIDE follows where its registers take less). Fields carry bits,
  access (lower case) and reset.
-->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:xs="http://www.w3.org/2001/XMLSchema" xmlns:ix="java:ixdeza.IxdeZa"
                xmlns:f="urn:ids:ralf" exclude-result-prefixes="xs ix f">
  <xsl:output method="text"/>

  <xsl:param name="p_buswidth" select="32"/>

  <xsl:variable name="top" select="/*"/>
  <xsl:variable name="busbytes" select="xs:integer((($top/config/buswidth)[1], $p_buswidth)[1]) idiv 8"/>

  <xsl:function name="f:num" as="xs:integer">
    <xsl:param name="v"/>
    <xsl:sequence select="xs:integer(ix:convertToIDSNumericType(string($v)))"/>
  </xsl:function>
  <xsl:function name="f:count" as="xs:integer">
    <xsl:param name="e"/>
    <xsl:sequence select="(f:num($e/@endaddress) - f:num($e/@address) + 1) idiv xs:integer($e/@size)"/>
  </xsl:function>
  <xsl:function name="f:hex" as="xs:string">
    <xsl:param name="n" as="xs:integer"/>
    <xsl:sequence select="concat(if ($n ge 16) then f:hex($n idiv 16) else '', substring('0123456789ABCDEF', $n mod 16 + 1, 1))"/>
  </xsl:function>
  <!-- NAME[count] @'hOFFSET of an instance in its parent -->
  <xsl:function name="f:place" as="xs:string">
    <xsl:param name="e"/>
    <xsl:sequence select="concat($e/@name, if (f:count($e) gt 1) then concat('[', f:count($e), ']') else '',
                          ' @''h', f:hex(f:num($e/@address) - f:num($e/../@address)))"/>
  </xsl:function>
  <!-- RALF access of an xrsl sw access -->
  <xsl:function name="f:access" as="xs:string">
    <xsl:param name="sw"/>
    <xsl:variable name="a" select="lower-case(string($sw))"/>
    <xsl:sequence select="if ($a = ('rw', 'r/w', 'read-write')) then 'rw' else if ($a = ('ro', 'r', 'read-only')) then 'ro'
                          else if ($a = ('wo', 'w', 'write-only')) then 'wo' else if (starts-with($a, 'rw') and string-length($a) = 4)
                          then substring($a, 2) else $a"/>
  </xsl:function>
  <xsl:function name="f:doc" as="xs:string*">
    <xsl:param name="e"/>
    <xsl:param name="ind"/>
    <xsl:sequence select="if (normalize-space($e/doc/text()[1]) != '')
                          then concat($ind, 'doc {', replace(normalize-space($e/doc/text()[1]), '[{}]', ''), '}') else ()"/>
  </xsl:function>

  <xsl:template match="/">
    <xsl:variable name="lines" as="xs:string*">
      <xsl:apply-templates select="$top/descendant-or-self::block"/>
      <xsl:apply-templates select="$top/descendant-or-self::*[self::system|self::board|self::chip]"/>
    </xsl:variable>
    <xsl:value-of select="$lines" separator="&#10;"/>
    <xsl:text>&#10;</xsl:text>
  </xsl:template>

  <xsl:template match="system|board|chip">
    <xsl:sequence select="concat('system ', @name, ' {'), concat('  bytes ', $busbytes, ';'), f:doc(., '  '),
                          for $k in block return concat('  block ', f:place($k), ';'),
                          for $k in system|board|chip return concat('  system ', f:place($k), ';'),
                          '}', ''"/>
  </xsl:template>

  <xsl:template match="block">
    <xsl:sequence select="concat('block ', @name, ' {'), concat('  bytes ', $busbytes, ';'), f:doc(., '  ')"/>
    <xsl:apply-templates select="reg|section">
      <xsl:with-param name="ind" select="'  '"/>
    </xsl:apply-templates>
    <xsl:sequence select="'}', ''"/>
  </xsl:template>

  <xsl:template match="section">
    <xsl:param name="ind"/>
    <xsl:variable name="incr" select="if (f:count(.) gt 1) then f:num(@address2) - f:num(@address) else ()"/>
    <xsl:sequence select="concat($ind, 'regfile ', f:place(.),
                          if ($incr ne max((0, for $c in reg|section return xs:integer($c/@byte_offset) + xs:integer($c/@size) * f:count($c))))
                          then concat(' +''h', f:hex($incr)) else '', ' {'), f:doc(., concat($ind, '  '))"/>
    <xsl:apply-templates select="reg|section">
      <xsl:with-param name="ind" select="concat($ind, '  ')"/>
    </xsl:apply-templates>
    <xsl:sequence select="concat($ind, '}')"/>
  </xsl:template>

  <xsl:template match="reg">
    <xsl:param name="ind"/>
    <xsl:sequence select="concat($ind, 'register ', f:place(.), ' {'), concat($ind, '  bytes ', xs:integer(@width) idiv 8, ';'),
                          f:doc(., concat($ind, '  ')),
                          for $f in field return (concat($ind, '  field ', $f/@name, ' @', $f/@lsb, ' {'),
                            concat($ind, '    bits ', $f/@width, ';'),
                            concat($ind, '    access ', f:access($f/@sw_access), ';'),
                            concat($ind, '    reset ''h', substring-after($f/@reset, '0x'), ';'),
                            f:doc($f, concat($ind, '    ')),
                            concat($ind, '  }')),
                          concat($ind, '}')"/>
  </xsl:template>
</xsl:stylesheet>
