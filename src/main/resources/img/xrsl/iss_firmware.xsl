<?xml version="1.0" encoding="UTF-8"?>
<!--
  iss_firmware (IDSBatch: the sequences compiled by iss_annotation.xsl): one C function per
  sequence in p_outputpath/NAME_iss.c. Registers are reached as 32-bit words at IDS_BASE +
  address (define IDS_BASE when compiling); ids_wait counts a busy loop. C has no default
  arguments: the sheet's argument values stand in the comment.
  Workbook properties: issfirmwareargs/variable/constant (types), issfirmwaremultiplier.
-->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:xs="http://www.w3.org/2001/XMLSchema" xmlns:iss="urn:ids:iss" exclude-result-prefixes="xs iss">
  <xsl:include href="iss_common.xsl"/>
  <xsl:output method="text"/>
  <xsl:variable name="lang" select="'c'"/>

  <xsl:template match="/">
    <xsl:result-document href="{$p_outputpath}{$p_outfile}_iss.c" method="text">
      <xsl:value-of select="concat('/* Sequences of ', $top/@name, ' as C functions (', $p_ids_rev, ') */', $nl)"/>
      <xsl:text>#include &lt;stdint.h&gt;

#ifndef IDS_BASE
#define IDS_BASE 0
#endif
#define IDS_REG(addr) (*(volatile uint32_t *)(uintptr_t)(IDS_BASE + (addr)))

static uint64_t ids_read(uint64_t addr) { return IDS_REG(addr); }
static void ids_write(uint64_t addr, uint64_t data) { IDS_REG(addr) = (uint32_t)data; }
static void ids_write_field(uint64_t addr, uint64_t mask, int lsb, uint64_t value)
{
  ids_write(addr, (ids_read(addr) &amp; ~mask) | ((value &lt;&lt; lsb) &amp; mask));
}
static void ids_wait(unsigned long n)
{
  volatile unsigned long i;
  for (i = 0; i &lt; n; i++) {
  }
}

</xsl:text>
      <xsl:for-each select="$seqs">
        <xsl:value-of select="concat(iss:signature(.), ';', $nl)"/>
      </xsl:for-each>
      <xsl:for-each select="$seqs">
        <xsl:variable name="reads" select="max((0, for $s in seqsteps//STATEMENT return count(iss:refs($s))))"/>
        <xsl:value-of select="concat($nl, '/* ', normalize-space(doc[1]),
                              string-join(for $a in arguments/value[normalize-space()] return concat('; ', $a/@name, ' = ', normalize-space($a)), ''),
                              ' */', $nl, iss:signature(.), $nl, '{', $nl)"/>
        <xsl:for-each select="constants/value">
          <xsl:value-of select="concat('  const ', iss:type('constant', 'int'), ' ', @name, ' = ', iss:init(.), ';', $nl)"/>
        </xsl:for-each>
        <xsl:for-each select="variables/value">
          <xsl:value-of select="concat('  ', iss:type('variable', 'int'), ' ', @name, if (normalize-space()) then concat(' = ', iss:init(.)) else '', ';', $nl)"/>
        </xsl:for-each>
        <xsl:if test="$reads gt 0"><xsl:value-of select="concat('  uint64_t _rd[', $reads, '];', $nl)"/></xsl:if>
        <xsl:apply-templates select="seqsteps/STATEMENTS" mode="code"><xsl:with-param name="d" select="'  '"/></xsl:apply-templates>
        <xsl:value-of select="concat('}', $nl)"/>
      </xsl:for-each>
    </xsl:result-document>
  </xsl:template>

  <xsl:function name="iss:signature" as="xs:string">
    <xsl:param name="seq" as="element()"/>
    <xsl:sequence select="concat('void ', iss:name($seq), '(', if ($seq/arguments/value)
                          then string-join(for $a in $seq/arguments/value return concat(iss:type('arguments', 'int'), ' ', $a/@name), ', ')
                          else 'void', ')')"/>
  </xsl:function>
</xsl:stylesheet>
